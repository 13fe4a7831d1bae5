package io.sylania.mocks;

import java.util.stream.IntStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpStatus;
import org.springframework.security.authentication.DefaultAuthenticationEventPublisher;
import org.springframework.security.config.Customizer;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configurers.AbstractHttpConfigurer;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.provisioning.InMemoryUserDetailsManager;
import org.springframework.security.web.AuthenticationEntryPoint;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.HttpStatusEntryPoint;
import org.springframework.security.web.servlet.util.matcher.MvcRequestMatcher;
import org.springframework.security.web.util.matcher.RequestMatcher;
import org.springframework.web.servlet.handler.HandlerMappingIntrospector;

@EnableWebSecurity
@Configuration
class SecurityContext {
    private static final Logger LOGGER = LoggerFactory.getLogger(SecurityContext.class);

    @Bean
    SecurityFilterChain filterChain(HttpSecurity http, HandlerMappingIntrospector introspector) throws Exception {
        // HttpStatusEntryPoint only sets the status, so failed or missing credentials get a bare
        // 401 with no body and no Basic challenge header.
        AuthenticationEntryPoint entryPoint = new HttpStatusEntryPoint(HttpStatus.UNAUTHORIZED);
        // Rules are checked in the order they are added, so the permitAll rule for "/version" must
        // be registered before the catch-all anyRequest rule, which Spring requires to come last.
        http
            .authorizeHttpRequests(auth -> auth.requestMatchers("/version").permitAll())
            .authorizeHttpRequests(auth -> auth.anyRequest().authenticated())
            .csrf(AbstractHttpConfigurer::disable)
            .httpBasic(b -> b.authenticationEntryPoint(entryPoint))
            .exceptionHandling(e -> e.defaultAuthenticationEntryPointFor(entryPoint, authRequestMatcher(introspector)));
        http.formLogin(Customizer.withDefaults());

        return http.build();
    }

    /**
     * MvcRequestMatcher resolves paths the way Spring MVC routes them, so for example
     * "/api/test/echo" matches while "/version" does not.
     */
    @Bean
    RequestMatcher authRequestMatcher(HandlerMappingIntrospector introspector) {
        return new MvcRequestMatcher(introspector, "/api/**");
    }

    @Bean
    HandlerMappingIntrospector mvcHandlerMappingIntrospector() {
        return new HandlerMappingIntrospector();
    }

    /**
     * Publishes authentication successes and failures as application events for any listeners.
     */
    @Bean
    DefaultAuthenticationEventPublisher authenticationEventPublisher() {
        return new DefaultAuthenticationEventPublisher();
    }

    /**
     * Users are configured as parallel lists of names, passwords and roles, which must have the same length.
     */
    @Bean
    UserDetailsService inMemoryUserDetailsService(
        @Value("${security.in_memory_users.name:}") String[] names,
        @Value("${security.in_memory_users.password:}") String[] passwords,
        @Value("${security.in_memory_users.role:}") String[] roles
    ) {
        // An empty property becomes a zero-length array, so with nothing configured all three
        // lengths are 0 and the store starts with no users.
        String joinedNames = String.join(",", names);
        // Entries are paired by index, so the arrays must line up. For example, names "a,b" with
        // passwords "x" gives lengths 2 and 1, throws, and stops the context from starting.
        if (names.length == passwords.length && names.length == roles.length) {
            LOGGER.info("In-memory users that can use Basic Auth: {}", joinedNames);
        } else {
            throw new IllegalArgumentException(
                "Wrong number of in-memory passwords or roles for users that are specified in properties file: " + joinedNames
            );
        }
        // Each user gets exactly one role, and roles() prefixes it, so "admin" becomes authority
        // ROLE_admin. The default encoder hashes the plain-text property password when the user is
        // built.
        UserDetails[] users = IntStream.range(0, names.length)
            .mapToObj(i -> User.withDefaultPasswordEncoder()
                .username(names[i])
                .password(passwords[i])
                .roles(roles[i])
            ).map(User.UserBuilder::build)
            .toArray(UserDetails[]::new);
        return new InMemoryUserDetailsManager(users);
    }
}
