/*
 * Serves attribute routes under /signals/api/rest/v1.0/attributes from the injected AttributeDao.
 * The class-level mapping makes every route produce and consume the JSON:API media type with
 * UTF-8. Listing maps each stored attribute to a ListEntry of id, name and type inside a
 * DataResponse. Reading by id and creating both wrap the stored attribute in an EntityWrapperDto,
 * and create first unwraps the request through its data's toAttribute. A test route writes a list
 * of project names into a "Projects" attribute.
 */
package io.sylania.signals.mock.attributes;

import com.fasterxml.jackson.core.JsonProcessingException;

import io.sylania.signals.mock.EntityWrapperDto;
import io.sylania.signals.mock.assets.TestObjectsFactory;
import io.sylania.signals.sdk.DataResponse;
import io.sylania.signals.sdk.ListEntry;
import io.sylania.signals.sdk.attributes.Attribute;
import io.sylania.signals.sdk.attributes.AttributeAttributes;

import java.util.List;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/signals/api/rest/v1.0/attributes", produces = "application/vnd.api+json;charset=UTF-8",
        consumes = "application/vnd.api+json;charset=UTF-8")
public class SignalsAttributeApi {
    private final AttributeDao attributeDao;

    public SignalsAttributeApi(AttributeDao attributeDao) {
        this.attributeDao = attributeDao;
    }

    @GetMapping
    public DataResponse<List<ListEntry<AttributeAttributes>>> list() throws JsonProcessingException {
        return new DataResponse<>(attributeDao.list().stream()
                .map(attribute -> new ListEntry<>(new AttributeAttributes(attribute.id, attribute.name, attribute.type)))
                .toList()
        );
    }

    @GetMapping("/{eid}")
    public EntityWrapperDto getById(@PathVariable("eid") String eid) {
        return new EntityWrapperDto(attributeDao.get(eid));
    }

    @PostMapping
    public EntityWrapperDto createAttribute(@RequestBody EntityWrapperDto attribute) {
        // The incoming wrapper's data is converted before saving, and the response wraps what save
        // returns rather than the request body.
        return new EntityWrapperDto(attributeDao.save(attribute.data.toAttribute()));
    }

    // Test helper: stores the given project names as options of the "Projects" attribute
    @PostMapping("/test-set-projects")
    public EntityWrapperDto setProjects(@RequestBody List<String> projectNames) {
        // An existing "Projects" attribute is reused, so repeated calls update one record. When
        // none is stored, one is made by TestObjectsFactory.
        Attribute attr = attributeDao.findByName("Projects");
        if (attr == null) attr = TestObjectsFactory.projects("Projects", 0);
        attr.options = projectNames;
        // save's return value is not used; the response wraps attr as changed here.
        attributeDao.save(attr);
        return new EntityWrapperDto(attr);
    }

}
