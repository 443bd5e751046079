/* Stand-in for ksoap2's PropertyInfo (see org.ksoap2.SoapEnvelope): one named parameter or result value. */
package org.ksoap2.serialization;

public class PropertyInfo {
    private String name;
    private Object value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    // A value is written as its text, whatever its type
    public void setType(Object type) {
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
