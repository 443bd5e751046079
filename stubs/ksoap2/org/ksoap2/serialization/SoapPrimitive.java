/* Stand-in for ksoap2's SoapPrimitive (see org.ksoap2.SoapEnvelope): an element of the answer that holds only text. */
package org.ksoap2.serialization;

public class SoapPrimitive {
    private final String value;

    /**
     * ksoap2's constructor also takes a namespace and a name; here only the text.
     */
    public SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
