/*
 * Stand-in for ksoap2's SoapObject (see org.ksoap2.SoapEnvelope): an element with its named
 * properties in order. A property is a String for a text element, or a SoapObject.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    final String namespace;
    final String name;
    final List<String> names = new ArrayList<>();
    final List<Object> values = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    public Object getProperty(int index) {
        return values.get(index);
    }

    public int getPropertyCount() {
        return values.size();
    }

    /** An empty element reads back as "anyType{}". */
    @Override
    public String toString() {
        StringBuilder s = new StringBuilder(name).append('{');
        for (int i = 0; i < values.size(); i++)
            s.append(names.get(i)).append('=').append(values.get(i)).append("; ");
        return s.append('}').toString();
    }
}
