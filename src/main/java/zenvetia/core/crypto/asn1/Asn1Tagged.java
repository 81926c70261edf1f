/*
 * Tagged constructed element, typically an application or context-specific wrapper, whose children
 * decode like those of any other constructed element. The tag class and number are read from the
 * byte at idx[0] after the children are decoded, and info prints them as a bracket label.
 */
package zenvetia.core.crypto.asn1;

/**
 * tagged object
 */
public final class Asn1Tagged extends Asn1Constructed
{
    public static Asn1Object readTagged(byte[] in, int[] idx)
    {
        Asn1Tagged r = new Asn1Tagged();
        r.doDecode(in, idx);
        r.tagNum = (0x1F & in[(0 + idx[0])]);
        r.classType = ((byte) (in[(0 + idx[0])] & ~(0x3F)));
        return r;
    }
    
    protected final void doDecode(byte[] in, int[] idx)
    {
        super.doDecode(in, idx);
        // idx[0] still points at this element's tag byte, because the superclass decode changes
        // only idx[1].
        this.classType = ((byte) (in[(0 + idx[0])] & ~(0x3F)));
        this.tagNum = (0x1F & in[(0 + idx[0])]);
    }
    
    public final Asn1Object getFirstComponent()
    {
        // Vector.elementAt throws ArrayIndexOutOfBoundsException when no child was decoded.
        return (Asn1Object) getComponents().elementAt(0);
    }
    
    public final void info(int indent)
    {
        this.depth = (indent + 1);
        spit();
        // A private class (0xC0) matches none of these branches, so no opening label line is
        // printed.
        if (this.classType == TAG_CLASS_APPLICATION) {
            System.out.println("[APPLICATION " + this.tagNum + "] {");
        } else if (this.classType == TAG_CLASS_CONTEXT) {
            System.out.println("[CONTEXT-SPECIFIC " + this.tagNum + "] {");
        } else if (this.classType == 0) {
            System.out.println("[" + this.tagNum + "] {");
        }
        for (int i = 0; i < this.components.size(); i++) {
            ((Asn1Object) this.components.elementAt(i)).info(this.depth);
        }
        spit();
        System.out.println("}");
    }
    
    public Asn1Tagged()
    {
    }
    
    /**
     * Sets only the tag; children are added later through addComponent.
     */
    public Asn1Tagged(byte tagClass, int tagNum)
    {
        this.tagNum = tagNum;
        this.classType = tagClass;
    }
}
