/*
 * Parses the JNDI resources XML with DOM into Resource objects, in document order. For each
 * resource element it gathers its property elements into an ordered map of name to value.
 */
package com.vector.ae.mwlib.util.context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Lee el fichero de recursos JNDI:
 * <pre>
 * &lt;resources&gt;
 *   &lt;resource name="jms/Nombre" class="clase.del.Objeto"&gt;
 *     &lt;property name="factory" value="com.vector.ae.mwlib.naming.factory.MWLibObjectFactory"/&gt;
 *     &lt;property name="propiedad" value="valor"/&gt;
 *   &lt;/resource&gt;
 * &lt;/resources&gt;
 * </pre>
 */
public class ContextParser {

    /**
     * These are the element and attribute names read from the file. The match is case-sensitive.
     */
    static final String RESOURCE = "resource";
    static final String PROPERTY = "property";
    static final String NAME = "name";
    static final String CLASS = "class";
    static final String VALUE = "value";

    /**
     * Devuelve los recursos del fichero, en su orden.
     *
     * @param fileName Ruta del fichero de recursos.
     * @return Lista de {@link Resource}.
     * @throws IOException Si no se puede leer el fichero.
     * @throws SAXException Si el fichero no es un XML valido.
     */
    public List<Resource> parse(String fileName) throws IOException, SAXException {
        Element root;
        try {
            // This uses the default DocumentBuilderFactory settings and parses the whole file into
            // memory before any resource is built.
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(fileName)).getDocumentElement();
        } catch (ParserConfigurationException e) {
            // A parser setup failure is wrapped in SAXException, so callers only deal with the
            // declared IOException and SAXException.
            throw new SAXException(e);
        }
        List<Resource> resources = new ArrayList<>();
        // getElementsByTagName searches all descendants of the root in document order, not only
        // its direct children.
        NodeList resourceNodes = root.getElementsByTagName(RESOURCE);
        for (int i = 0; i < resourceNodes.getLength(); i++) {
            Element resource = (Element) resourceNodes.item(i);
            Map<String, String> properties = new LinkedHashMap<>();
            // This search is also over all descendants, so it collects every property element
            // anywhere inside this resource element.
            NodeList propertyNodes = resource.getElementsByTagName(PROPERTY);
            for (int j = 0; j < propertyNodes.getLength(); j++) {
                Element property = (Element) propertyNodes.item(j);
                // A missing attribute is read as an empty string, not null. When a name repeats,
                // the later value replaces the earlier one, but the entry keeps its first position
                // in the LinkedHashMap.
                properties.put(property.getAttribute(NAME), property.getAttribute(VALUE));
            }
            // A resource without properties still appears in the list, with an empty map.
            resources.add(new Resource(resource.getAttribute(NAME), resource.getAttribute(CLASS), properties));
        }
        return resources;
    }
}
