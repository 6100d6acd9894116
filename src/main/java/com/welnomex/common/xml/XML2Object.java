package com.welnomex.common.xml;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.Reader;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Fills the public fields of an object from an XML document. The root element stands for the
 * object itself; below it each attribute or child element fills the field of its name:
 * <ul>
 * <li>a String field takes the attribute's value or the element's text;</li>
 * <li>an array field takes every child element of its name, each converted to the array's
 *     component type (an empty array where there are none);</li>
 * <li>any other field takes an object of its type (public, with a no-argument constructor)
 *     filled from the element the same way; an object already in the field is filled in place.</li>
 * </ul>
 */
public class XML2Object {

    private XML2Object() {
    }

    /**
     * @param reader the XML document.
     * @param target object the root element stands for.
     * @param strict true if an attribute or element that names no field is an error.
     * @throws Exception if the document can't be parsed, or, when strict, names an unknown field.
     */
    public static void convert(Reader reader, Object target, boolean strict) throws Exception {
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        // Parse errors reach the caller as exceptions only, not printed as well.
        builder.setErrorHandler(new DefaultHandler());
        Element root = builder.parse(new InputSource(reader)).getDocumentElement();
        fill(root, target, strict);
    }

    private static void fill(Element element, Object target, boolean strict) throws Exception {

        Class cls = target.getClass();
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Attr attr = (Attr)attributes.item(i);
            Field field = field(cls, attr.getName(), strict);
            if (field != null) field.set(target, attr.getValue());
        }

        Field[] fields = cls.getFields();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            if (Modifier.isStatic(field.getModifiers()) || field.getType() == String.class) continue;
            if (field.getType().isArray()) {
                ArrayList children = children(element, field.getName());
                Class type = field.getType().getComponentType();
                Object array = Array.newInstance(type, children.size());
                for (int j = 0; j < children.size(); j++) {
                    Array.set(array, j, value((Element)children.get(j), type, null, strict));
                }
                field.set(target, array);
            }
            else {
                ArrayList children = children(element, field.getName());
                if (children.size() > 0) {
                    field.set(target, value((Element)children.get(0), field.getType(), field.get(target), strict));
                }
            }
        }

        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() != Node.ELEMENT_NODE) continue;
            Field field = field(cls, node.getNodeName(), strict);
            if (field != null && field.getType() == String.class) field.set(target, node.getTextContent());
        }
    }

    private static Object value(Element element, Class type, Object current, boolean strict) throws Exception {
        if (type == String.class) return element.getTextContent();
        Object result = (current != null) ? current : type.getConstructor().newInstance();
        fill(element, result, strict);
        return result;
    }

    private static Field field(Class cls, String name, boolean strict) throws Exception {
        try {
            Field field = cls.getField(name);
            if (!Modifier.isStatic(field.getModifiers())) return field;
        }
        catch (NoSuchFieldException e) {
            // reported below when strict
        }
        if (strict) throw new Exception("No field " + name + " in " + cls.getName());
        return null;
    }

    private static ArrayList children(Element element, String name) {
        ArrayList result = new ArrayList();
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals(name)) result.add(node);
        }
        return result;
    }
}
