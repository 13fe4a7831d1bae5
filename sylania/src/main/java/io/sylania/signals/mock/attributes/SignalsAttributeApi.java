/*
 * Serves the attribute routes under /signals/api/rest/v1.0/attributes from the injected
 * AttributeDao, using the SDK's response types so the SDK clients and these routes share one JSON
 * shape. Listing wraps an id, name and type summary of each attribute in ListEntry objects inside
 * an SgResponse. Reading by id adds a self link, creating takes a bare Attribute, and a test route
 * replaces the options of the "Projects" attribute.
 */
package io.sylania.signals.mock.attributes;

import io.sylania.signals.mock.assets.TestObjectsFactory;
import io.sylania.signals.sdk.attributes.Attribute;
import io.sylania.signals.sdk.attributes.AttributeListEntry;
import io.sylania.signals.sdk.common.ListEntry;
import io.sylania.signals.sdk.common.SgLinkedResponse;
import io.sylania.signals.sdk.common.SgResponse;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/signals/api/rest/v1.0/attributes", produces = "application/vnd.api+json")
public class SignalsAttributeApi {

    private final AttributeDao attributeDao;

    public SignalsAttributeApi(AttributeDao attributeDao) {
        this.attributeDao = attributeDao;
    }

    @GetMapping
    public SgResponse<List<ListEntry<AttributeListEntry>>> list() {
        List<ListEntry<AttributeListEntry>> entries = attributeDao.list().stream()
            .map(a -> new ListEntry<>(new AttributeListEntry(a.getId(), a.getName(), a.getType())))
            .toList();
        return new SgResponse<>(entries);
    }

    @GetMapping("/{eid}")
    public SgLinkedResponse<Attribute> getById(@PathVariable("eid") String eid, HttpServletRequest req) {
        // The self link is the full request URL; getRequestURL leaves out any query string.
        return new SgLinkedResponse<>(attributeDao.get(eid), Map.of("self", req.getRequestURL().toString()));
    }

    /**
     * Only this route requires a JSON:API request body; the class-level mapping restricts produces
     * alone.
     */
    @PostMapping(consumes = "application/vnd.api+json")
    public Attribute createAttribute(@RequestBody Attribute attribute) {
        return attributeDao.save(attribute);
    }

    @PostMapping("/test-set-projects")
    public Attribute setProjects(@RequestBody List<String> projectNames) {
        Attribute attr = attributeDao.findByName("Projects");
        if (attr == null) {
            attr = TestObjectsFactory.projects("Projects", 0);
        }
        // Attribute is immutable, so a copy keeps the id, name, type and description and takes the
        // posted names as options. Keeping the same id lets repeated calls update one record.
        Attribute newAttr = new Attribute(
            attr.getId(), attr.getName(), attr.getType(), attr.getDescription(), projectNames
        );
        attributeDao.save(newAttr);
        // The response is the copy built here, not whatever save returns.
        return newAttr;
    }
}
