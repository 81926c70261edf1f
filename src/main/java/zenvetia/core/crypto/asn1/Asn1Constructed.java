/*
 * Decodes constructed ASN.1 elements and re-encodes them by joining their children's encodings.
 * The static decode reads the tag byte at idx[0] and routes universal SEQUENCE and SET to Sequence
 * and AsnSet, other universal constructed tags to a plain Asn1Constructed, and every other class
 * to Asn1Tagged.readTagged. doDecode fills the components vector by calling Asn1Object.decode once
 * per child with a two-slot cursor. doContents then feeds those children, in the same order, to
 * the encode method in Asn1Object. Each decode failure records a message and code in the static
 * fields, sets a status and throws a new Asn1Exception.
 */
package zenvetia.core.crypto.asn1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * <p>Title: Asn1Constructed</p>
 * <p>Description: Asn1 형식의 컨스트럭티드 데이터에 대한 인터페이스를 제공한다.</p>
 */
public class Asn1Constructed extends Asn1Object
{
    /**
     * Label that info prints before the opening brace; empty here.
     */
    protected String typeName = "";
    /**
     * Children in the order they were decoded or added; doContents, info and getComponents all use
     * this same vector, and getComponents hands it out directly.
     */
    protected Vector components = new Vector();
    
    /**
     * Static, so one value is shared by every instance and the last failure overwrites it.
     */
    protected static String errorCode = "";
    protected static String errorMsg = "";
    
    /**
     * <p>decode: Asn1 형식의 배열 데이터를 Asn1Object 클래스에 담아서 반환한다.</p>
     * @param in Asn1Object 객체에 담고자하는 Asn1 형식의 배열 데이터
     * @param idx 소비한 데이터 길이 정보
     * @return Asn1Object 파싱된 asn1 객체
     */
    public static Asn1Object decode(byte[] in, int[] idx)
    {
    	Asn1Object object;
        // idx[0] must point at the tag byte; idx[1] receives the end offset of the element through
        // the decoder that is chosen.
        int currentIndex = idx[0];
        // Clearing the low six bits keeps only the two class bits: 0xA0 gives 0x80
        // (context-specific), and 0x30 gives 0x00 (universal).
        byte tagClass = (byte) (in[currentIndex] & ~(0x3F));
        // The low five bits are the tag number: 0x30 gives 0x10 (SEQUENCE) and 0x31 gives 0x11
        // (SET).
        byte tagNum = (byte) (in[currentIndex] & 0x1F);
        
		if (tagClass == 0)
        {
            if (tagNum == TAG_SEQUENCE) {
            	try{
            		object = Sequence.decode(in, idx);
                	return object;
            	}catch(Asn1Exception e1){
            		errorMsg = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
            		errorCode = "Error_0011";
            		zenvetia.core.provider.ZenveTia.setStatus("Status_0005");
            		throw new Asn1Exception();
            	}finally{
            		zenvetia.core.provider.ZenveTia.setStatus("Status_0002");
            	}
            }
            if (tagNum == TAG_SETOF) {
            	try{
            		object = AsnSet.decode(in, idx);
                	return object;
            	}catch(Asn1Exception e1){
            		errorMsg = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
            		errorCode = "Error_0011";
            		zenvetia.core.provider.ZenveTia.setStatus("Status_0005");
            		throw new Asn1Exception();
            	}finally{
            		zenvetia.core.provider.ZenveTia.setStatus("Status_0002");
            	}
            }
            else {
            	
            	// Universal constructed tags other than SEQUENCE and SET are decoded generically
            	// into children.
            	try{
            		object = new Asn1Constructed();
                	((Asn1Constructed)object).doDecode(in, idx);
            	}catch(Asn1Exception e1){
            		errorMsg = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
            		errorCode = "Error_0011";
            		zenvetia.core.provider.ZenveTia.setStatus("Status_0005");
            		throw new Asn1Exception();
            	}finally{
            		zenvetia.core.provider.ZenveTia.setStatus("Status_0002");
            	}
                
                return object;
            }
        }

        // Application, context-specific and private classes all reach this point.
        try{
        	object = Asn1Tagged.readTagged(in, idx);
        	return object;
    	}catch(Asn1Exception e1){
    		errorMsg = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
    		errorCode = "Error_0011";
    		zenvetia.core.provider.ZenveTia.setStatus("Status_0005");
    		throw new Asn1Exception();
    	}finally{
    		zenvetia.core.provider.ZenveTia.setStatus("Status_0002");
    	}
    }
    
    public void addComponent(Asn1Object asn1Object)
    {
        this.components.addElement(asn1Object);
    }
    
    /**
     * Joins each child's full encoding in order; children 02 01 05 and 05 00 give 02 01 05 05 00,
     * which encode then prefixes with tag and length.
     */
    protected byte[] doContents() throws IOException
    {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        for (int i = 0; i < this.components.size(); i++) {
            byte[] b = ((Asn1Object) this.components.elementAt(i)).encode();
            bo.write(b);
        }
        return bo.toByteArray();
    }
    
    /**
     * Shares idx with the caller: idx[0] stays on this element's tag, and idx[1] ends up at the
     * element's end. A zero-length element makes decodeLengthOctets return -1, so no children are
     * read.
     */
    protected void doDecode(byte[] in, int[] idx)
    {
        int[] t = new int[2];
        // Example input 30 06 02 01 05 02 01 07 with idx[0]=0: t[0]=2 and idx[1]=8; the children
        // end at 5 and 8, and the loop stops at 8.
        t[0] = decodeLengthOctets(in, idx);
        if (t[0] >= 0) {
            while (true) {
                this.components.addElement(Asn1Object.decode(in, t));
                t[0] = t[1];
                // Each child decode leaves the child's end in t[1], and that end becomes the next
                // child's start.
                if (t[0] >= idx[1]) {
                    break;
                }
                // Two bytes must remain so that the end-of-contents check can read them.
                if (1 + t[0] >= in.length) {
                    throw new Asn1Exception();
                }
                // two zero bytes end an indefinite-length encoding
                boolean b = (in[t[0]] == 0) & (in[(1 + t[0])] == 0);
                if (b) {
                    // For an indefinite length, decodeLengthOctets set the end to in.length; this
                    // replaces it with the offset just past the 00 00 marker so the caller resumes
                    // there.
                    idx[1] = (2 + t[0]);
                    break;
                }
            }
        }
    }
    
    protected void doTag(byte[] out)
    {
        // Tag byte is the number, the constructed bit 0x20 and the class bits; tagNum 0x10 in
        // class 0 gives 0x30.
        out[0] = ((byte) (this.tagNum | 0x20 | this.classType));
    }
    
    public Vector getComponents()
    {
        return this.components;
    }
    
    /**
     * Children print one tab deeper because each receives this depth as its indent.
     */
    public void info(int indent)
    {
        this.depth = (indent + 1);
        spit();
        System.out.println(this.typeName + " {");
        for (int i = 0; i < this.components.size(); i++) {
            ((Asn1Object) this.components.elementAt(i)).info(this.depth);
        }
        spit();
        System.out.println("}");
    }
    
}
