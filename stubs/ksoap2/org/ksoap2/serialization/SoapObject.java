/*
 * Stand-in for ksoap2's SoapObject (see org.ksoap2.SoapEnvelope): a request (the operation and its
 * parameters) or an element of the answer that holds child elements, in their order.
 * toString() gives "type{name=value;name=value;}"; an answer's element without xsi:type is of type anyType.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    final String namespace;
    final String name;
    final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(PropertyInfo propertyInfo) {
        properties.add(propertyInfo);
        return this;
    }

    public Object getProperty(int index) {
        return properties.get(index).getValue();
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(name).append('{');
        for (PropertyInfo property : properties) {
            text.append(property).append(';');
        }
        return text.append('}').toString();
    }
}
