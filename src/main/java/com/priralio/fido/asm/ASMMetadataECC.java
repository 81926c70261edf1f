/*
 * Holds fixed metadata for three authenticators as public static final constants, grouped in
 * nested static holder classes that have no methods and no mutable state. Callers read each value
 * by qualified name, such as ASMMetadataECC.index1.AAID. Each holder declares the same 24 field
 * names, so code that picks one holder can read any field from it without branching on which
 * holder it got. The protocol strings, flags and numeric codes match across holders except
 * USER_VERIFICATION; AAID, TITLE, DESCRIPTION and ATTESTATION_CERT also differ. No call order
 * applies, because every value is fixed when its holder class is initialized.
 */
package com.priralio.fido.asm;

/**
 * Serves only as a namespace for the three holders and declares nothing of its own. Java therefore
 * gives it a public no-argument default constructor, but nothing here needs an instance: every
 * member is static and is reached through the class name.
 */
public class ASMMetadataECC {

    // PIN authenticator
    public static class index1 {
        /**
         * A short can take the int literal 0x40 (decimal 64) without a cast because it is a
         * constant within short range. A literal above 32767 would not compile here. Like every
         * primitive and String field in this file, this is a compile-time constant that javac
         * copies into the classes that read it, so an edited value only reaches those callers once
         * they are recompiled as well.
         */
        public static final short AUTHENTICATOR_TYPE = 0x40;
        /**
         * Fixed at true in every holder, so nothing reading this file can get an unenrolled state
         * from it. Any such state would have to come from elsewhere at run time.
         */
        public static final boolean USER_ENROLLED = true;
        /**
         * Value 1 in each holder. Because it is declared short like the other leading fields,
         * arithmetic on it is promoted to int, and storing the result back into a short variable
         * needs an explicit cast.
         */
        public static final short MAX_KEY_HANDLES = 0x01;
        /**
         * Hex 0x0A is decimal 10, and the same value appears in all three holders. Keep the hex
         * form if it is edited, so it lines up with the neighbouring fields written the same way.
         */
        public static final short KEY_PROTECTION = 0x0A;
        /**
         * Value 1, as in the other holders. It shares the short type with the four fields above,
         * which sets this group apart from the int-typed codes further down.
         */
        public static final short MATCHER_PROTECTION = 0x01;

        /**
         * A JSON array literal with escaped quotes. Parsed as JSON, it yields one object with
         * major 1 and minor 0. Any edit must keep the escaping valid, or a JSON parser reading
         * this string will reject it instead of returning an array.
         */
        public static final String UPV = "[{\"major\":1,\"minor\":0}]";
        /**
         * Plain int 1, kept separate from the version object inside UPV. The two are not tied
         * together, so changing one leaves the other unchanged.
         */
        public static final int AUTHENTICATOR_VERSION = 1;
        /**
         * Four hex-style characters, a '#', then four more. The prefix 002C is shared by all three
         * holders, while the suffix rises with the number in the class name: index1 0003, index2
         * 0005, index3 0007. The suffix is the part that tells holders apart, so it must stay
         * unique across them.
         */
        public static final String AAID = "002C#0003";
        /**
         * Same string in every holder. Readers comparing it against an expected scheme name do so
         * by exact text, so case and spelling matter.
         */
        public static final String ASSERTION_SCHEME = "UAFV1TLV";
        /**
         * Declared int, unlike the short fields above, with value 2 in every holder. Since it is a
         * constant variable, it can still be assigned to a short or byte without a cast.
         */
        public static final int AUTHENTICATION_ALG = 0x02;
        /**
         * As an array, this is not a compile-time constant. Readers share this single instance at
         * run time instead of getting an inlined copy. It holds exactly one entry, 0x3E07 (decimal
         * 15879), and the same one-element array is declared in each holder.
         */
        public static final int[] ATTESTATION_TYPES = new int[]{0x3E07};// ATTESTATION_BASIC_FULL
        /**
         * The only numeric code that differs between holders: 0x04 here, 0x02 in index2 and 0x08
         * in index3. Each of the three has exactly one bit set, and no two are equal, so this
         * value alone distinguishes the holders.
         */
        public static final int USER_VERIFICATION = 0x04;
        /**
         * 0x101 is decimal 257, which exceeds byte range. It is the same in all holders.
         */
        public static final int PUBLICKEY_ALG_AND_ENCODING = 0x101;
        /**
         * Value 1 in every holder. It is int-typed like the other codes in this group.
         */
        public static final int ATTACHMENT_HINT = 0x01;
        /**
         * True in all three holders. Code that branches on it will always take the true path for
         * anything read from this file.
         */
        public static final boolean IS_ROAMING_AUTHENTICATOR = true;
        /**
         * False in all three holders. Combined with the field above, every holder reports the same
         * pair of values: roaming true, second-factor-only false.
         */
        public static final boolean IS_SECOND_FACTOR_ONLY = false;
        /**
         * False in every holder, so no holder reports a setting through this file.
         */
        public static final boolean IS_HAS_SETTING = false;

        /**
         * Unlike the codes above, the display strings differ per holder. Each title and its
         * description use the same middle word, here PIN, which ties the pair together.
         */
        public static final String TITLE= "ACME PIN TITLE";
        /**
         * Free text with no parsing rules. It is paired with TITLE and differs from the other
         * holders only in its middle word.
         */
        public static final String DESCRIPTION = "ACME PIN AUTHENTICATOR";
        /**
         * A data URI: the prefix "data:image/png;base64," followed by a Base64 payload. To get raw
         * image bytes, strip everything up to and including the first comma, then Base64-decode
         * the rest. The media type in the prefix is the same as DISPLAY_CONTENT_TYPE below.
         */
        public static final String ICON = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAEsAAABLCAYAAAA4TnrqAAAABmJLR0QA/wD/AP+gvaeTAAAACXBIWXMAAAsTAAALEwEAmpwYAAAAB3RJTUUH3wQGBiUa7kuoaQAAAB1pVFh0Q29tbWVudAAAAAAAQ3JlYXRlZCB3aXRoIEdJTVBkLmUHAAASjElEQVR42uWceXRc1X3HP/e9N6tGo8XSaF8sy7KRbBlDoBSSGg+g1CTBJY1o1ayHQANtQkoJlIMDxiT0pMlJaEjTQCAQQrYmnHJcaNKoZMISsdhgW97xosVaLI0WS7PPvOX2jxmrhtjS2BrZTvI7Z3SOpDfv3fe9v9/3972/uwjOA/N3BjSgCrgF+BDQkPlXD/Ac8AgwFGjzG+eyneI8AKoJ+ARwN6Ce4jIT+Arwg0Cb/8AfHVj+zoALuBP45AmeNJf1AE8BXwu0+eN/FGD5OwMfAb6eCT31NL9uAkPAHYE2/zN/kGD5OwMCWAp8F1iTo9u+BPwtcDDQ5pd/EGD5OwPLgI8DdwG2HN9eB74KPB1o87/9ewuWvzNQCHwe+GjGqxbSDgI/Ar4ZaPNP/V6BleGlB4FGQDlL0W4Bh4ANC8FnIscACaAW+B5w1TlWJb8GPg0cyRWfiRwCtQS4KaOXzif7CvB4oM1/+JyD5e8MeIHbgE8BSzg/7TDwfeDhQJs/dE7A8ncGPg5sBOrPQC+dbTOBPmBToM3/9FkBy98ZUIA64AngSn4/7UXgRqA/0Oa3FgQsf2egPkOaX+QPw74MfC/Q5u/LGVgZvXRrRi3XL0iMSIklJfIkDVSEQBULpnL6MqOK78ylz0QWQH0cuDdD3jnVS4Zlocs0PPV5edTkuSl02FEzzTKRTCVTDERj9EWjANiEQFNyLtusTBL40mx8JmYBqRR4FrhiIcSdQ1W5orSEqyvKWV1chE2Zvd90S7J98hgvHB2ha2ycpGmyQIPBLuD6QJt/LCuw/J2BygxQl+as66TErWnUe/L4YFUl66oqAIgZJpOpJGHd4GgszngqScwwAXBrKiV2BxVuF/k2G8V2O24tnXR/OXSU54eG6YtEiRkGSm7DdCvwF4E2//CsYGWqlg8Bn83FUyWQMk0uLSlhfU0la8p8AGyfPMa2yWPsmw7RG4kwHEugWydPTDZFodLtYrEnjwsKvFxUXMTq4qJ02WE0yOaBYbaMj2NX1VwOSf4NuP3E6uzJwGrMDEpzQtoA/9i8jKvLy3FrKl3BcX7S189gLM5kMkXKSodTY76Hpd58yp1OPFq6MBExdEYSCQ6GwhwKRxCAXVEpdtipdrvoqK/jCl8JMcPkhZERvrH37ZmEkCNbGmjzHzr+i3aSCz6Rq7ArdTr4ykWrWOLxMJXS+fL2PWwZn0BmPK7R6+H6mmrWlvkwkeyZnmY4Giek6wCUOBy0Fhdy+wXLUBH8ZjTIswOD9EWi7JvW2di9i0tLFnFXywVcV11FS2EBd2/rZjyRzBVgnwDumw2sNbkIvSX5+WxsbaEmz82bk8d4cOceRhMJiu12Ligo4PraKqrcLl44OsrNr2+lJxJBFQIFwfH3lBIsJKaUNHg8XF1RxsbWFoZicZ49MsS+6WleHA2ybzrEhtYW3lNcxDcuXs2mnbvpiURzEZJr5uKsHcCq+YReg8fDAxeupNrt4ke9/Tx+8DCGlKwqKqS9rhZNEfxq+Ci/Daazmk1R5tRRppToloVDVXmvr4T3V1ZgWJKf9x+h+9gUmhDctHQJH11cx2Asxn07ds90wDysO9Dmv3A2z5LzCb1Cm50HV7dS4XLy6IFD/PzIIKaUfKi6ivU1Vfy4t5+tExNEdRNVETjV7IaUqhCoqooEXhoZ482JSS5ZtIjPLW9i88AQzw8O8eThXiK6zmeaGnnwwlZueWMLId1EEfMKkhnLmbqTGWX31YtXUeFysnlwmJ/2HSFpmtxQX0tHfS2bunfzSnCMpGmhKeKMwkQAmiJImhavBMfY1L2bjvpabqivJWma/LTvCJsHh6lwO/nq6lWYZu6mGnMGlikln25soMmbz56pEA/t3Y8FdCyuY31NFbdueZOheDwrgOQJn7mAG4rHuXXLm6yvqaJjcR0W8NDe/eyZCrGssIAbF9eh68b5A5YlJcu8+XywupKIYfDAzt0YUrKuqoIry3x89o1thHUDbRb+kJBR5ZJiu50ypxO3qpK0rBkJcjLThCCsG3z2jW1cWeZjXVUFhpQ8sHM3EcPgurpaGu02TNOc93tquQDLoaqsq6qg2G7nS7v2cDQeZ2m+h2urKvn63v2E9NSsQJlSoikKH2uo509KFlFot6MJQcIy6YtE+Y/+AfZNTZ+S3zQhCOkpvr53P5+/YBlvT4c4HI7w0L63uXdlC+tqq/nOrj1Ijwehquk0e648q8huY311NbunpnljbAKXprK+ppqXR4P0RaKzah5TSury8vjJ+/6UW5oaWV1cRJnLiVNVWZqfzzUV5Tx22SXcuLSBuHnq0pMiBH2RKC+PBllfU41LU3ljbILdU9P85dIlFNo0UtPTyHl4mJaLEGyrrEARsHlgiJhpUu12s8ybz1OHe5GzjNZNKVle4OXbl14MwG+DY3zvUA9vh8JICXmayodrq/nr+jo+vaQBKeHpnr5TeqkEfn10lH9e3UqZ08VgLMbmgSFWFBawbnE9T+7eix4KYcvPT3vYufCs62uqGYjG2D8dImmafKyhjhdHgwQTiVMCJYFiu507W5ajCsFjhw5z97ad9ESiuFQVt6ZiAU/19LFhx05Cus4NdTW0FHixThFGAggmErw4GuRjDXUkTZP90yEGYjE+0tSYfq5pokciZ+Rhynwz4AUFBRTabewPpRtV6nByWckiNg8M4Zil9ywpucJXyhKPh18MHeVHPf3YVeUdXiMAj6ax69g0D+8/iNdm4wpf6axC06GqbB4Y4rKSRZQ6nAzE0p1Y5HDQvKgY05JIw0APh9OAnYZonRdYumXxZ2WlSGDP1DRx0+SayjK2jE8S0vVZZYJLVWku8ALwxOEebIpyyusdqsKrwTFipskFBV48Nm1WORHSdbaMT3JNZRlx02TP1DQAa2uqZyob0jRJhUKn5WHz9qzVxUXEDIOD4QiWlKwp9xEYGZk1+x0HwOdyMp3SiejGnPrLlJK+SJRFDjv2OSqlmhAERkZYU+7DkpKD4QhRw+Dich+GPCFJWBb6aZD+GYMlAU1RqMtzkzBNBqIxnKpKo8fD9smpOUu/UqZDUVMUZBap3Mp4o25JrDku1xSF7ZNTNHo8OFWVgWiMhGlSn5+PTVHeIXalZf1/SC4YWFJS6nCgCoFuSYKJBNVuF1Mpfc4QBEiYJiPxBHmaSonTMatat6TE53Sy2JNHXzRKbI4hzPFQnErpVLtdBBMJdEuiKgo+t/t3OkeaZlaAzcuz8mwaIlOk0y1JscPOeDKJyII0k5bFvuk0l9y8tJGYcWoAUpbk3pXNSODN8cmZsvOsgAnBeDJJscOObkkiRrpGlqdpJ+2YbDhsXpwlMj9TmbiwKQopy8pq/KcIwWtjE7wdCnNlWSl/tbjupONBh6rwLxe1srzAy1sTk/xmdDSrwp4AUpaFLUMHKUsiADFbCcKyZgUsJzorTeYS05JoWdZDBDCWTPLogcOMJ5PcvryJLzQvp8btminJXFnu49uXvof3+krZNTXN1/bsJ2FaWVcrNEVgWuku0IRId8Rc9Hicw07i6cp8vCqRGfh6NA1VCKZ0nWK7/ZSi8XcyoqKwdWKCjTt2s3VikmurKriuphpNCNyayr0rW6hwOflBTx8bd+xiJJGYM8ueyHPFdjtTuo4qBB4tLTcSxtyZd0a4vguwMwdLCIKJJAB2VaHY4WAoFsPndGLPFOmyMbuisC8U4lv7D8wAKITgeLXr1yNBftrXz5SuZw2UBOyqis/pZCgWo9jhwK6mX3U0FsuKU49zWO48yzAZSSRwKCo1bjehlMFwLM7KQu+sZZWT3St5imkw3bKw5OktyjClZGWhl+FYnFDKoMbtxqGoDEejxLPwrHfom1xxlqoIdkxO4dZUGr0eFCF4JTjG2rIyUpbFubKUZbG2rIxXgmMoQtDo9eDWNLaPjs1r6n9eYNmEwivBMVQhaC7w4lAVfjF0lLXlZTjfJf7OlknAqSisLS/jF0NHcagKzQVeVAEvDQ7NZMezDpamCN6amMSUkiavl0pXuixyIBTiqvKyU84wL6TplsVV5WUcCIUYjMWodLlo8noxpMXWkdFz51nHs87zg8Ms8+bTkO9BE4If9vazvrY665mbk3HYmU7IOFWV9bXV/LC3H00IGvI9LPPm89yh3tPi0QUBSxGC5waHALi2qhK7qnIgFCaYSLC2zJd1KArSE6r1njw+UF3J+ysrThC+2Yfg2jIfwUSCA6EwdlXl2qpKAJ491DPvNV45qcEPxeIERoP4y3y0FHjZNnmM5waH+VTDYt6amGQqMx0/VwaLGgYrCgtYUVgw8/eoYWSt24psNq6tquT7Pb0kTJOLiot4n6+EF44MMBiJnB8TFknL4peDw1y2aBH3rGim/ZUudkweo7uokDtblvOFbd045uCKqZTOra+/ifuEsZtEMp5IZhU+ScvizpbldB87xo7JYwgB96xoJqrrPN/TS9IwstJXC15WFsDWiUleCQYpcTrYsLIF3bJ4/GAPUgg2rVo5J9lbUnI0nuBwOEJP5tMbjhLOYs5Ptyw2rVqJFILHD/agWxYbVrZQ4nTw0uAwrw+PzBuonIF1HLBHDh5mMBbj6vIybqivRVUEd721A6cquK91BV6bbd4k++7Q9dps3Ne6AqeafpaqCG6or+Xq8jIGwmG+vaM7Z0uQcgaWIgTjiSRf3rmXqGFyy9JG1pb7UIRgY/dugokEX2xtZnVxEXHTzJqHTuWFcdNkdXERX2xtJphIsLF7N4oQrC33cUtTI1Fd5/7XtjAWiy8oWGd8Z7uisD8UYsP2ndgUwT0rmrmq3EfcMHnycC/P9A9y2/ImNra24NFsxE9zXagE4qaJR7OxsbWF25Y38Uz/IE8e7iVumFxV7uOeFc1oQnDXy13snZjErqrzDZhZwZqe1xBICHZNTbFhxy50y+K+1hXctHQJKcvijfEJbn5tK5MpnZ+tuZw7mpdT6nAgxOw9JEhPwpQ6HNzRvJyfrbmcyZTOza9t5Y3xCVKWxU1Ll3Bf6wp00+Lul1+le2w8F8vBp2f1In9n4H7SW0zmPT57n6+Ev29aSlWem60Tkzxy4BB9kShx06TE6eBv6uu4vLSEo/E4PeEIw/EE48nkTNXUrWmUOBxUupw05HuocLl4dWycH/f1M55I4lJV6j153NLUyCWLihmMRPjmth28NDA0X486bpu6Otrvnw2spUBOdrgnTJOmfA8fra3m6ppqIobBfw8OExgZpfvYNIa0KLDZWObNp97jodzlpMhuw6aomSxnciylMxJP0BeJ8HYozLSuowmFVUUF+MvL+EB1JR5N44X+I3x/z372T07i1LRcUXFTV0f7wdnA0khv9r4tF0+zpMSpCC50ubht1UoqPHlMJFMcCof5n+ERfjsaJGQYKJkamXbCpgDDsjCkREqJBXg1jfeW+fjzynIa8/NZ5LBzNBrl4W3dbB0dJaobudyJ8TBwR1dHuzErmfs7A9XAfwKX5OrJlmkiwxGua6jj5pUt5NvtM+l/73SI7mNT9IQjjCYSRDNhmKdplDnTIbiqqDBTPUg3OZxK8diuPWw+1Ispcz5g3wp8uKujfTCrzJfZ1PQEcBngmr8QE1ipFLHMhMA1dbW8v76OhkIvBXY7HpvtlMJRSklE15lOpeiZCvGrvn7+t/9Ipkqb0517ceB14Maujva+05YJ/s7AJ0lvcLo8J4DpOno4TErXMaSk1OVicYGXSk8eJU4nHrt9RhdZUhJJpRhPJBiOROmdDjEWi6MpykyZOIf2KvDdro72p7LSEbMAVgJcT/pIgML5AiYNAz3jYRKBRZqX5KzS4Z3LvnNoU6SPUHi2q6N9PGvRlQVoeRny/8y8K5qmmQbsHJafgUczJB49bYV6GqCtAr5FeiOU44xJ3zAwwuGzDVgS2AJ8rqujvfuM5fxpAqaQPgXkZs50m12Gw84iYF3AY8DTXR3tp/3AXOy+LwfWkT7womK+HMbC7Fg9CmwAftnV0T6Sk4HiPEFblAHsjPhMHl8rlXsPexTY0NXRPpGLMlROzd8ZuBj4d9L7f06Lz7Jd+pMlL3UDf9fV0f5WLmt2C2IZfXZLRtSeHoed4QLZjL0OPDKbXjrvwMoA5gPWkz4SwLfAHDYG3AP8V1dHe3Ah3mfBz8/KHObjzZR9bl8gDnsI2ASEujraF2wi/KweY+fvDKwGvpPhM+c8OSyR4aVbuzrat5+N9p+rM/9uzGTNS+cMSV0/2SL/LcCjXR3tT5zNdp/L0yRLgY+Q3oNcPieHpT1sBHgAeKaro33sbLf5nJ5TegKf3Q/8wxwh+a/RwcH7bR7PgvLSeQvWu4BbQvpgMD9wfP5+GvgN8E+5OCxsvvZ/E/RwCN5TuoAAAAAASUVORK5CYIIu003d";
        /**
         * Matches the media type embedded at the head of ICON. If either is changed, the other
         * should be changed with it so a reader relying on one sees the same type as the other.
         */
        public static final String DISPLAY_CONTENT_TYPE= "image/png";
        /**
         * Uppercase hex text, two characters per byte, so the decoded length is half the string
         * length. Dropping or adding a single character shifts every later byte and makes the
         * string length odd, which a two-characters-per-byte decoder cannot split evenly.
         */
        public static final String ATTESTATION_CERT = "308202EB308201D3A003020102020900A83F099F83802DA5300D06092A864886F70D0101050500308192310B3009060355040613024B52310E300C0603550408130553454F554C310E300C0603550407130553454F554C310B3009060355040A13024B54311A3018060355040B1311495420506C616E6E696E672047726F757031193017060355040313105365727669636520506C6174666F726D311F301D06092A864886F70D010901161073756E6D696E2E6F68406B742E636F6D301E170D3136303432383038313735355A170D3336303432333038313735355A308189310B3009060355040613024B52310E300C0603550408130553454F554C310E300C0603550407130553454F554C310B3009060355040A13024B54311A3018060355040B1311495420506C616E6E696E672047726F75703110300E0603550403140750494E5F454343311F301D06092A864886F70D010901161073756E6D696E2E6F68406B742E636F6D3059301306072A8648CE3D020106082A8648CE3D03010703420004DFE707255E383908B38C8B1965E1F37EE4E5D69F1FAA9E7BD4CC3F10355E29A481211E71EFFB6DFF496B44F4A35F87147D16C69C1C0AB0D46943F625454A8F09A316301430120603551D130101FF040830060101FF020101300D06092A864886F70D010105050003820101007A776CE18B729B8822A6D96943DE44880CDCC3C750A4088C9C106B26068424DEDE49B7E8E1DB6054AB192A7D147846E102A56BB5932E8CA0DA923AE748A00615C3A00A426504303A0C6DFF3064094D8FFC414091DCCA008945D48EC4DE2CDBCCB2BC3CECEADBF22E7089C40F1483792494C3B210C813674C286B0B14F3FC4BAFA90AEAB9A95C1FB10087C3B2196B8ED71E42F3D4C1E00C4A0A69EA029F202631EC100F065C0032FAC7C7FC3078FD1CBA923A4C24AC395FB751D3D40C0CAE4EFC0181C2AB70CE2753F6F0F4A605C001978DEA0DDC07935363C6FD271DB15653DBB6A47185FBAB4A95678DBC9AAEDAC15DCB261CC131A71A5C6B1E4BE9F1BF8155";
        /**
         * A two-dimensional array with one row of seven ints. Valid reads are [0][0] through
         * [0][6]. Index [1] or [0][7] throws ArrayIndexOutOfBoundsException. All three holders
         * declare the same single row.
         */
        public static final int[][] TCDISPLAY_PNG_CHAR = new int[][]{{16,2,0,0,240,0,320}};
        /**
         * Short value 3, the same in every holder. It is declared next to TCDISPLAY_PNG_CHAR, but
         * nothing in this file links the two values.
         */
        public static final short TCDISPLAY = 3;

    }

    // Face authenticator
    public static class index3 {
        /**
         * Same five leading values as index1; only the field order in this holder differs. Order
         * has no effect, since every field is read by name and all are constants.
         */
        public static final short AUTHENTICATOR_TYPE = 0x40;
        public static final boolean USER_ENROLLED = true;
        public static final short MAX_KEY_HANDLES = 0x01;
        public static final short KEY_PROTECTION = 0x0A;
        public static final short MATCHER_PROTECTION = 0x01;

        /**
         * Differs from the other holders' ATTESTATION_CERT strings. It follows the same hex rule:
         * two characters per byte, and the length must stay even.
         */
        public static final String ATTESTATION_CERT = "308202EA308201D2A003020102020900A83F099F83802DA9300D06092A864886F70D0101050500308192310B3009060355040613024B52310E300C0603550408130553454F554C310E300C0603550407130553454F554C310B3009060355040A13024B54311A3018060355040B1311495420506C616E6E696E672047726F757031193017060355040313105365727669636520506C6174666F726D311F301D06092A864886F70D010901161073756E6D696E2E6F68406B742E636F6D301E170D3136303432383038323431375A170D3336303432333038323431375A308188310B3009060355040613024B52310E300C0603550408130553454F554C310E300C0603550407130553454F554C310B3009060355040A13024B54311A3018060355040B1311495420506C616E6E696E672047726F7570310F300D0603550403140650565F454343311F301D06092A864886F70D010901161073756E6D696E2E6F68406B742E636F6D3059301306072A8648CE3D020106082A8648CE3D030107034200044EA22552C54371DA891A71ED86F4A7B802BDAB2E956822173D82C9A9BF781B8F4F3F1502BD4681580E53CD6E2C56E2F15001EE84DF4BCD051A3CFE36DAABDDCBA316301430120603551D130101FF040830060101FF020101300D06092A864886F70D010105050003820101005FE52CFFA21436F686FC174B117C02510C7197537F2B5A646E112496F443C149703083D5F47D93736ECFC4F497296C567C4D3AB3124A4829080C1569C4C0EFDE8E8E1B55C3388D3245A83D697DDDD42BDD20FD7947ED58A387637B189704658D0FCF1CFAAEFC9CD949D82DBD1318D1A8F68806E391AD5D3BF2A80BC90D2F29CBF662FAA600E8D8A4545453C26EDA3BA0A57E50568C5F76BD65291333A4D373EABD0BC9CE41A137F23D6CCF561F69D7F0810B8602AD594835DDBBC4E0B10AFA62290911B3777D3C49D19DCF86F0F73C6166EDD72B0BA93AA500B1805F195B1D941EC9A71F5A0A5AB71C3C3C4516256D6606FDDE90D05937A1979F5EDC4DB372D8";
        /**
         * Identical single seven-int row to the other holders. Only row index 0 exists.
         */
        public static final int[][] TCDISPLAY_PNG_CHAR = new int[][]{{16,2,0,0,240,0,320}};
        /**
         * Same short 3 as the other holders.
         */
        public static final short TCDISPLAY = 3;

        /**
         * Same escaped JSON as in index1. One object with major 1 and minor 0.
         */
        public static final String UPV = "[{\"major\":1,\"minor\":0}]";
        /**
         * Same int 1 as the other holders.
         */
        public static final int AUTHENTICATOR_VERSION = 1;
        /**
         * Suffix 0007 keeps this holder's AAID distinct from 0003 in index1 and 0005 in index2,
         * under the same 002C prefix.
         */
        public static final String AAID = "002C#0007";
        /**
         * Same scheme text as the other holders. It is compared by exact string.
         */
        public static final String ASSERTION_SCHEME = "UAFV1TLV";
        /**
         * Same int 2 as the other holders.
         */
        public static final int AUTHENTICATION_ALG = 0x02;
        /**
         * Its own one-element array instance, equal in content to the other holders' arrays but a
         * separate object. An identity (==) comparison across holders is false, while
         * Arrays.equals is true.
         */
        public static final int[] ATTESTATION_TYPES = new int[]{0x3E07};// ATTESTATION_BASIC_FULL
        /**
         * 0x08 here, one bit, distinct from 0x04 in index1 and 0x02 in index2. It is the only
         * numeric code that sets this holder apart.
         */
        public static final int USER_VERIFICATION = 0x08;
        /**
         * 257 decimal, as in the other holders.
         */
        public static final int PUBLICKEY_ALG_AND_ENCODING = 0x101;
        /**
         * Value 1, as in the other holders.
         */
        public static final int ATTACHMENT_HINT = 0x01;
        /**
         * True here as well, matching index1 and index2.
         */
        public static final boolean IS_ROAMING_AUTHENTICATOR = true;
        /**
         * False, matching the other holders.
         */
        public static final boolean IS_SECOND_FACTOR_ONLY = false;
        /**
         * False, matching the other holders.
         */
        public static final boolean IS_HAS_SETTING = false;

        /**
         * The middle word FACE separates this holder's title and description from the other
         * holders.
         */
        public static final String TITLE= "ACME FACE TITLE";
        /**
         * Paired with TITLE above. It differs from the other holders only in the middle word.
         */
        public static final String DESCRIPTION = "ACME FACE AUTHENTICATOR";
        /**
         * Data URI with the same image/png;base64 prefix layout. Strip up to the first comma
         * before decoding.
         */
        public static final String ICON = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAEsAAABLCAYAAAA4TnrqAAAABmJLR0QA/wD/AP+gvaeTAAAACXBIWXMAAAsTAAALEwEAmpwYAAAAB3RJTUUH3wQGBiUa7kuoaQAAAB1pVFh0Q29tbWVudAAAAAAAQ3JlYXRlZCB3aXRoIEdJTVBkLmUHAAASjElEQVR42uWceXRc1X3HP/e9N6tGo8XSaF8sy7KRbBlDoBSSGg+g1CTBJY1o1ayHQANtQkoJlIMDxiT0pMlJaEjTQCAQQrYmnHJcaNKoZMISsdhgW97xosVaLI0WS7PPvOX2jxmrhtjS2BrZTvI7Z3SOpDfv3fe9v9/3972/uwjOA/N3BjSgCrgF+BDQkPlXD/Ac8AgwFGjzG+eyneI8AKoJ+ARwN6Ce4jIT+Arwg0Cb/8AfHVj+zoALuBP45AmeNJf1AE8BXwu0+eN/FGD5OwMfAb6eCT31NL9uAkPAHYE2/zN/kGD5OwMCWAp8F1iTo9u+BPwtcDDQ5pd/EGD5OwPLgI8DdwG2HN9eB74KPB1o87/9ewuWvzNQCHwe+GjGqxbSDgI/Ar4ZaPNP/V6BleGlB4FGQDlL0W4Bh4ANC8FnIscACaAW+B5w1TlWJb8GPg0cyRWfiRwCtQS4KaOXzif7CvB4oM1/+JyD5e8MeIHbgE8BSzg/7TDwfeDhQJs/dE7A8ncGPg5sBOrPQC+dbTOBPmBToM3/9FkBy98ZUIA64AngSn4/7UXgRqA/0Oa3FgQsf2egPkOaX+QPw74MfC/Q5u/LGVgZvXRrRi3XL0iMSIklJfIkDVSEQBULpnL6MqOK78ylz0QWQH0cuDdD3jnVS4Zlocs0PPV5edTkuSl02FEzzTKRTCVTDERj9EWjANiEQFNyLtusTBL40mx8JmYBqRR4FrhiIcSdQ1W5orSEqyvKWV1chE2Zvd90S7J98hgvHB2ha2ycpGmyQIPBLuD6QJt/LCuw/J2BygxQl+as66TErWnUe/L4YFUl66oqAIgZJpOpJGHd4GgszngqScwwAXBrKiV2BxVuF/k2G8V2O24tnXR/OXSU54eG6YtEiRkGSm7DdCvwF4E2//CsYGWqlg8Bn83FUyWQMk0uLSlhfU0la8p8AGyfPMa2yWPsmw7RG4kwHEugWydPTDZFodLtYrEnjwsKvFxUXMTq4qJ02WE0yOaBYbaMj2NX1VwOSf4NuP3E6uzJwGrMDEpzQtoA/9i8jKvLy3FrKl3BcX7S189gLM5kMkXKSodTY76Hpd58yp1OPFq6MBExdEYSCQ6GwhwKRxCAXVEpdtipdrvoqK/jCl8JMcPkhZERvrH37ZmEkCNbGmjzHzr+i3aSCz6Rq7ArdTr4ykWrWOLxMJXS+fL2PWwZn0BmPK7R6+H6mmrWlvkwkeyZnmY4Giek6wCUOBy0Fhdy+wXLUBH8ZjTIswOD9EWi7JvW2di9i0tLFnFXywVcV11FS2EBd2/rZjyRzBVgnwDumw2sNbkIvSX5+WxsbaEmz82bk8d4cOceRhMJiu12Ligo4PraKqrcLl44OsrNr2+lJxJBFQIFwfH3lBIsJKaUNHg8XF1RxsbWFoZicZ49MsS+6WleHA2ybzrEhtYW3lNcxDcuXs2mnbvpiURzEZJr5uKsHcCq+YReg8fDAxeupNrt4ke9/Tx+8DCGlKwqKqS9rhZNEfxq+Ci/Daazmk1R5tRRppToloVDVXmvr4T3V1ZgWJKf9x+h+9gUmhDctHQJH11cx2Asxn07ds90wDysO9Dmv3A2z5LzCb1Cm50HV7dS4XLy6IFD/PzIIKaUfKi6ivU1Vfy4t5+tExNEdRNVETjV7IaUqhCoqooEXhoZ482JSS5ZtIjPLW9i88AQzw8O8eThXiK6zmeaGnnwwlZueWMLId1EEfMKkhnLmbqTGWX31YtXUeFysnlwmJ/2HSFpmtxQX0tHfS2bunfzSnCMpGmhKeKMwkQAmiJImhavBMfY1L2bjvpabqivJWma/LTvCJsHh6lwO/nq6lWYZu6mGnMGlikln25soMmbz56pEA/t3Y8FdCyuY31NFbdueZOheDwrgOQJn7mAG4rHuXXLm6yvqaJjcR0W8NDe/eyZCrGssIAbF9eh68b5A5YlJcu8+XywupKIYfDAzt0YUrKuqoIry3x89o1thHUDbRb+kJBR5ZJiu50ypxO3qpK0rBkJcjLThCCsG3z2jW1cWeZjXVUFhpQ8sHM3EcPgurpaGu02TNOc93tquQDLoaqsq6qg2G7nS7v2cDQeZ2m+h2urKvn63v2E9NSsQJlSoikKH2uo509KFlFot6MJQcIy6YtE+Y/+AfZNTZ+S3zQhCOkpvr53P5+/YBlvT4c4HI7w0L63uXdlC+tqq/nOrj1Ijwehquk0e648q8huY311NbunpnljbAKXprK+ppqXR4P0RaKzah5TSury8vjJ+/6UW5oaWV1cRJnLiVNVWZqfzzUV5Tx22SXcuLSBuHnq0pMiBH2RKC+PBllfU41LU3ljbILdU9P85dIlFNo0UtPTyHl4mJaLEGyrrEARsHlgiJhpUu12s8ybz1OHe5GzjNZNKVle4OXbl14MwG+DY3zvUA9vh8JICXmayodrq/nr+jo+vaQBKeHpnr5TeqkEfn10lH9e3UqZ08VgLMbmgSFWFBawbnE9T+7eix4KYcvPT3vYufCs62uqGYjG2D8dImmafKyhjhdHgwQTiVMCJYFiu507W5ajCsFjhw5z97ad9ESiuFQVt6ZiAU/19LFhx05Cus4NdTW0FHixThFGAggmErw4GuRjDXUkTZP90yEGYjE+0tSYfq5pokciZ+Rhynwz4AUFBRTabewPpRtV6nByWckiNg8M4Zil9ywpucJXyhKPh18MHeVHPf3YVeUdXiMAj6ax69g0D+8/iNdm4wpf6axC06GqbB4Y4rKSRZQ6nAzE0p1Y5HDQvKgY05JIw0APh9OAnYZonRdYumXxZ2WlSGDP1DRx0+SayjK2jE8S0vVZZYJLVWku8ALwxOEebIpyyusdqsKrwTFipskFBV48Nm1WORHSdbaMT3JNZRlx02TP1DQAa2uqZyob0jRJhUKn5WHz9qzVxUXEDIOD4QiWlKwp9xEYGZk1+x0HwOdyMp3SiejGnPrLlJK+SJRFDjv2OSqlmhAERkZYU+7DkpKD4QhRw+Dich+GPCFJWBb6aZD+GYMlAU1RqMtzkzBNBqIxnKpKo8fD9smpOUu/UqZDUVMUZBap3Mp4o25JrDku1xSF7ZNTNHo8OFWVgWiMhGlSn5+PTVHeIXalZf1/SC4YWFJS6nCgCoFuSYKJBNVuF1Mpfc4QBEiYJiPxBHmaSonTMatat6TE53Sy2JNHXzRKbI4hzPFQnErpVLtdBBMJdEuiKgo+t/t3OkeaZlaAzcuz8mwaIlOk0y1JscPOeDKJyII0k5bFvuk0l9y8tJGYcWoAUpbk3pXNSODN8cmZsvOsgAnBeDJJscOObkkiRrpGlqdpJ+2YbDhsXpwlMj9TmbiwKQopy8pq/KcIwWtjE7wdCnNlWSl/tbjupONBh6rwLxe1srzAy1sTk/xmdDSrwp4AUpaFLUMHKUsiADFbCcKyZgUsJzorTeYS05JoWdZDBDCWTPLogcOMJ5PcvryJLzQvp8btminJXFnu49uXvof3+krZNTXN1/bsJ2FaWVcrNEVgWuku0IRId8Rc9Hicw07i6cp8vCqRGfh6NA1VCKZ0nWK7/ZSi8XcyoqKwdWKCjTt2s3VikmurKriuphpNCNyayr0rW6hwOflBTx8bd+xiJJGYM8ueyHPFdjtTuo4qBB4tLTcSxtyZd0a4vguwMwdLCIKJJAB2VaHY4WAoFsPndGLPFOmyMbuisC8U4lv7D8wAKITgeLXr1yNBftrXz5SuZw2UBOyqis/pZCgWo9jhwK6mX3U0FsuKU49zWO48yzAZSSRwKCo1bjehlMFwLM7KQu+sZZWT3St5imkw3bKw5OktyjClZGWhl+FYnFDKoMbtxqGoDEejxLPwrHfom1xxlqoIdkxO4dZUGr0eFCF4JTjG2rIyUpbFubKUZbG2rIxXgmMoQtDo9eDWNLaPjs1r6n9eYNmEwivBMVQhaC7w4lAVfjF0lLXlZTjfJf7OlknAqSisLS/jF0NHcagKzQVeVAEvDQ7NZMezDpamCN6amMSUkiavl0pXuixyIBTiqvKyU84wL6TplsVV5WUcCIUYjMWodLlo8noxpMXWkdFz51nHs87zg8Ms8+bTkO9BE4If9vazvrY665mbk3HYmU7IOFWV9bXV/LC3H00IGvI9LPPm89yh3tPi0QUBSxGC5waHALi2qhK7qnIgFCaYSLC2zJd1KArSE6r1njw+UF3J+ysrThC+2Yfg2jIfwUSCA6EwdlXl2qpKAJ491DPvNV45qcEPxeIERoP4y3y0FHjZNnmM5waH+VTDYt6amGQqMx0/VwaLGgYrCgtYUVgw8/eoYWSt24psNq6tquT7Pb0kTJOLiot4n6+EF44MMBiJnB8TFknL4peDw1y2aBH3rGim/ZUudkweo7uokDtblvOFbd045uCKqZTOra+/ifuEsZtEMp5IZhU+ScvizpbldB87xo7JYwgB96xoJqrrPN/TS9IwstJXC15WFsDWiUleCQYpcTrYsLIF3bJ4/GAPUgg2rVo5J9lbUnI0nuBwOEJP5tMbjhLOYs5Ptyw2rVqJFILHD/agWxYbVrZQ4nTw0uAwrw+PzBuonIF1HLBHDh5mMBbj6vIybqivRVUEd721A6cquK91BV6bbd4k++7Q9dps3Ne6AqeafpaqCG6or+Xq8jIGwmG+vaM7Z0uQcgaWIgTjiSRf3rmXqGFyy9JG1pb7UIRgY/dugokEX2xtZnVxEXHTzJqHTuWFcdNkdXERX2xtJphIsLF7N4oQrC33cUtTI1Fd5/7XtjAWiy8oWGd8Z7uisD8UYsP2ndgUwT0rmrmq3EfcMHnycC/P9A9y2/ImNra24NFsxE9zXagE4qaJR7OxsbWF25Y38Uz/IE8e7iVumFxV7uOeFc1oQnDXy13snZjErqrzDZhZwZqe1xBICHZNTbFhxy50y+K+1hXctHQJKcvijfEJbn5tK5MpnZ+tuZw7mpdT6nAgxOw9JEhPwpQ6HNzRvJyfrbmcyZTOza9t5Y3xCVKWxU1Ll3Bf6wp00+Lul1+le2w8F8vBp2f1In9n4H7SW0zmPT57n6+Ev29aSlWem60Tkzxy4BB9kShx06TE6eBv6uu4vLSEo/E4PeEIw/EE48nkTNXUrWmUOBxUupw05HuocLl4dWycH/f1M55I4lJV6j153NLUyCWLihmMRPjmth28NDA0X486bpu6Otrvnw2spUBOdrgnTJOmfA8fra3m6ppqIobBfw8OExgZpfvYNIa0KLDZWObNp97jodzlpMhuw6aomSxnciylMxJP0BeJ8HYozLSuowmFVUUF+MvL+EB1JR5N44X+I3x/z372T07i1LRcUXFTV0f7wdnA0khv9r4tF0+zpMSpCC50ubht1UoqPHlMJFMcCof5n+ERfjsaJGQYKJkamXbCpgDDsjCkREqJBXg1jfeW+fjzynIa8/NZ5LBzNBrl4W3dbB0dJaobudyJ8TBwR1dHuzErmfs7A9XAfwKX5OrJlmkiwxGua6jj5pUt5NvtM+l/73SI7mNT9IQjjCYSRDNhmKdplDnTIbiqqDBTPUg3OZxK8diuPWw+1Ispcz5g3wp8uKujfTCrzJfZ1PQEcBngmr8QE1ipFLHMhMA1dbW8v76OhkIvBXY7HpvtlMJRSklE15lOpeiZCvGrvn7+t/9Ipkqb0517ceB14Maujva+05YJ/s7AJ0lvcLo8J4DpOno4TErXMaSk1OVicYGXSk8eJU4nHrt9RhdZUhJJpRhPJBiOROmdDjEWi6MpykyZOIf2KvDdro72p7LSEbMAVgJcT/pIgML5AiYNAz3jYRKBRZqX5KzS4Z3LvnNoU6SPUHi2q6N9PGvRlQVoeRny/8y8K5qmmQbsHJafgUczJB49bYV6GqCtAr5FeiOU44xJ3zAwwuGzDVgS2AJ8rqujvfuM5fxpAqaQPgXkZs50m12Gw84iYF3AY8DTXR3tp/3AXOy+LwfWkT7womK+HMbC7Fg9CmwAftnV0T6Sk4HiPEFblAHsjPhMHl8rlXsPexTY0NXRPpGLMlROzd8ZuBj4d9L7f06Lz7Jd+pMlL3UDf9fV0f5WLmt2C2IZfXZLRtSeHoed4QLZjL0OPDKbXjrvwMoA5gPWkz4SwLfAHDYG3AP8V1dHe3Ah3mfBz8/KHObjzZR9bl8gDnsI2ASEujraF2wi/KweY+fvDKwGvpPhM+c8OSyR4aVbuzrat5+N9p+rM/9uzGTNS+cMSV0/2SL/LcCjXR3tT5zNdp/L0yRLgY+Q3oNcPieHpT1sBHgAeKaro33sbLf5nJ5TegKf3Q/8wxwh+a/RwcH7bR7PgvLSeQvWu4BbQvpgMD9wfP5+GvgN8E+5OCxsvvZ/E/RwCN5TuoAAAAAASUVORK5CYIIu003d";
        /**
         * Matches the media type in this holder's ICON prefix.
         */
        public static final String DISPLAY_CONTENT_TYPE= "image/png";
    }

    // Fingerprint authenticator
    public static class index2 {
        /**
         * Same five leading values as the other two holders; the field order here follows index3.
         * Each field is looked up by name, so order carries no meaning.
         */
        public static final short AUTHENTICATOR_TYPE = 0x40;
        public static final boolean USER_ENROLLED = true;
        public static final short MAX_KEY_HANDLES = 0x01;
        public static final short KEY_PROTECTION = 0x0A;
        public static final short MATCHER_PROTECTION = 0x01;

        /**
         * Its own hex string, distinct from the other two holders. The even-length,
         * two-characters-per-byte rule still holds.
         */
        public static final String ATTESTATION_CERT = "308202EA308201D2A003020102020900A83F099F83802DA7300D06092A864886F70D0101050500308192310B3009060355040613024B52310E300C0603550408130553454F554C310E300C0603550407130553454F554C310B3009060355040A13024B54311A3018060355040B1311495420506C616E6E696E672047726F757031193017060355040313105365727669636520506C6174666F726D311F301D06092A864886F70D010901161073756E6D696E2E6F68406B742E636F6D301E170D3136303432383038323133315A170D3336303432333038323133315A308188310B3009060355040613024B52310E300C0603550408130553454F554C310E300C0603550407130553454F554C310B3009060355040A13024B54311A3018060355040B1311495420506C616E6E696E672047726F7570310F300D0603550403140646505F454343311F301D06092A864886F70D010901161073756E6D696E2E6F68406B742E636F6D3059301306072A8648CE3D020106082A8648CE3D03010703420004DE1BA2801EB06083CC77B568357B96F9621520343166FFC7283D1443B6C35D9D2E940FD73FD218B72E3119FB94D46C1E8BDD1D33E30E4D25F60EDB4856DE76C6A316301430120603551D130101FF040830060101FF020101300D06092A864886F70D01010505000382010100464592B30DF5EF952777711E70C0D43677D4D29039F15EC8314A39F9FE2FD0320D3905D568601E01C24A4CCAE80E8D05F3F637853AF9693801B4FE0A57D223BDF71050D766ECCFFA67F8F2F630C7ABDBA6AE60BD58C6B7B177CF0B868913A9CC2CCF6972E52EB05182EFC6CA16D92FD80FEEF23DA8680F258FDE14AF4B65B53B8FB0EED11C61903FBC70DCACAF441393AF75D24A4ED144225524B025AA5AA5F56F90356E196E74669944BF559E64D7C33E0C00B0E4DDE4E4FD60ABC5AF89E1ED7A05E75D5F4691D48A0FBBDB827AF588EB2AE807373EC4BF02F39ED638F3ED0B76107F66D903CBD1EA210769AECA685955BCE5E81F2B6F60E78062CEB5A67AF1";
        /**
         * Same one-row, seven-int array as the others. Reads must use row 0 and columns 0 to 6.
         */
        public static final int[][] TCDISPLAY_PNG_CHAR = new int[][]{{16,2,0,0,240,0,320}};
        /**
         * Same short 3 as the other holders.
         */
        public static final short TCDISPLAY = 3;

        /**
         * Same escaped JSON array as the other holders.
         */
        public static final String UPV = "[{\"major\":1,\"minor\":0}]";
        /**
         * Int 1, as in the other holders.
         */
        public static final int AUTHENTICATOR_VERSION = 1;
        /**
         * Suffix 0005 sits between index1's 0003 and index3's 0007, all under the shared 002C
         * prefix.
         */
        public static final String AAID = "002C#0005";
        /**
         * Same scheme text in all holders.
         */
        public static final String ASSERTION_SCHEME = "UAFV1TLV";
        /**
         * Int 2, as in the other holders.
         */
        public static final int AUTHENTICATION_ALG = 0x02;
        /**
         * Another separate one-element array, holding the same 0x3E07 value as the other holders.
         */
        public static final int[] ATTESTATION_TYPES = new int[]{0x3E07};// ATTESTATION_BASIC_FULL
        /**
         * 0x02 here, a single bit, distinct from 0x04 in index1 and 0x08 in index3.
         */
        public static final int USER_VERIFICATION = 0x02;
        /**
         * 257 decimal, same as the other holders.
         */
        public static final int PUBLICKEY_ALG_AND_ENCODING = 0x101;
        /**
         * Value 1, same as the other holders.
         */
        public static final int ATTACHMENT_HINT = 0x01;
        /**
         * True, same as the other holders.
         */
        public static final boolean IS_ROAMING_AUTHENTICATOR = true;
        /**
         * False, same as the other holders.
         */
        public static final boolean IS_SECOND_FACTOR_ONLY = false;
        /**
         * False, same as the other holders.
         */
        public static final boolean IS_HAS_SETTING = false;

        /**
         * The middle word FINGER marks this holder's title and description.
         */
        public static final String TITLE= "ACME FINGER TITLE";
        /**
         * Paired with TITLE above. It differs from the other holders only in the middle word.
         */
        public static final String DESCRIPTION = "ACME FINGER AUTHENTICATOR";
        /**
         * Data URI with the same prefix layout. Strip through the first comma, then Base64-decode
         * the payload for raw bytes.
         */
        public static final String ICON = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAEsAAABLCAYAAAA4TnrqAAAABmJLR0QA/wD/AP+gvaeTAAAACXBIWXMAAAsTAAALEwEAmpwYAAAAB3RJTUUH3wQGBiUa7kuoaQAAAB1pVFh0Q29tbWVudAAAAAAAQ3JlYXRlZCB3aXRoIEdJTVBkLmUHAAASjElEQVR42uWceXRc1X3HP/e9N6tGo8XSaF8sy7KRbBlDoBSSGg+g1CTBJY1o1ayHQANtQkoJlIMDxiT0pMlJaEjTQCAQQrYmnHJcaNKoZMISsdhgW97xosVaLI0WS7PPvOX2jxmrhtjS2BrZTvI7Z3SOpDfv3fe9v9/3972/uwjOA/N3BjSgCrgF+BDQkPlXD/Ac8AgwFGjzG+eyneI8AKoJ+ARwN6Ce4jIT+Arwg0Cb/8AfHVj+zoALuBP45AmeNJf1AE8BXwu0+eN/FGD5OwMfAb6eCT31NL9uAkPAHYE2/zN/kGD5OwMCWAp8F1iTo9u+BPwtcDDQ5pd/EGD5OwPLgI8DdwG2HN9eB74KPB1o87/9ewuWvzNQCHwe+GjGqxbSDgI/Ar4ZaPNP/V6BleGlB4FGQDlL0W4Bh4ANC8FnIscACaAW+B5w1TlWJb8GPg0cyRWfiRwCtQS4KaOXzif7CvB4oM1/+JyD5e8MeIHbgE8BSzg/7TDwfeDhQJs/dE7A8ncGPg5sBOrPQC+dbTOBPmBToM3/9FkBy98ZUIA64AngSn4/7UXgRqA/0Oa3FgQsf2egPkOaX+QPw74MfC/Q5u/LGVgZvXRrRi3XL0iMSIklJfIkDVSEQBULpnL6MqOK78ylz0QWQH0cuDdD3jnVS4Zlocs0PPV5edTkuSl02FEzzTKRTCVTDERj9EWjANiEQFNyLtusTBL40mx8JmYBqRR4FrhiIcSdQ1W5orSEqyvKWV1chE2Zvd90S7J98hgvHB2ha2ycpGmyQIPBLuD6QJt/LCuw/J2BygxQl+as66TErWnUe/L4YFUl66oqAIgZJpOpJGHd4GgszngqScwwAXBrKiV2BxVuF/k2G8V2O24tnXR/OXSU54eG6YtEiRkGSm7DdCvwF4E2//CsYGWqlg8Bn83FUyWQMk0uLSlhfU0la8p8AGyfPMa2yWPsmw7RG4kwHEugWydPTDZFodLtYrEnjwsKvFxUXMTq4qJ02WE0yOaBYbaMj2NX1VwOSf4NuP3E6uzJwGrMDEpzQtoA/9i8jKvLy3FrKl3BcX7S189gLM5kMkXKSodTY76Hpd58yp1OPFq6MBExdEYSCQ6GwhwKRxCAXVEpdtipdrvoqK/jCl8JMcPkhZERvrH37ZmEkCNbGmjzHzr+i3aSCz6Rq7ArdTr4ykWrWOLxMJXS+fL2PWwZn0BmPK7R6+H6mmrWlvkwkeyZnmY4Giek6wCUOBy0Fhdy+wXLUBH8ZjTIswOD9EWi7JvW2di9i0tLFnFXywVcV11FS2EBd2/rZjyRzBVgnwDumw2sNbkIvSX5+WxsbaEmz82bk8d4cOceRhMJiu12Ligo4PraKqrcLl44OsrNr2+lJxJBFQIFwfH3lBIsJKaUNHg8XF1RxsbWFoZicZ49MsS+6WleHA2ybzrEhtYW3lNcxDcuXs2mnbvpiURzEZJr5uKsHcCq+YReg8fDAxeupNrt4ke9/Tx+8DCGlKwqKqS9rhZNEfxq+Ci/Daazmk1R5tRRppToloVDVXmvr4T3V1ZgWJKf9x+h+9gUmhDctHQJH11cx2Asxn07ds90wDysO9Dmv3A2z5LzCb1Cm50HV7dS4XLy6IFD/PzIIKaUfKi6ivU1Vfy4t5+tExNEdRNVETjV7IaUqhCoqooEXhoZ482JSS5ZtIjPLW9i88AQzw8O8eThXiK6zmeaGnnwwlZueWMLId1EEfMKkhnLmbqTGWX31YtXUeFysnlwmJ/2HSFpmtxQX0tHfS2bunfzSnCMpGmhKeKMwkQAmiJImhavBMfY1L2bjvpabqivJWma/LTvCJsHh6lwO/nq6lWYZu6mGnMGlikln25soMmbz56pEA/t3Y8FdCyuY31NFbdueZOheDwrgOQJn7mAG4rHuXXLm6yvqaJjcR0W8NDe/eyZCrGssIAbF9eh68b5A5YlJcu8+XywupKIYfDAzt0YUrKuqoIry3x89o1thHUDbRb+kJBR5ZJiu50ypxO3qpK0rBkJcjLThCCsG3z2jW1cWeZjXVUFhpQ8sHM3EcPgurpaGu02TNOc93tquQDLoaqsq6qg2G7nS7v2cDQeZ2m+h2urKvn63v2E9NSsQJlSoikKH2uo509KFlFot6MJQcIy6YtE+Y/+AfZNTZ+S3zQhCOkpvr53P5+/YBlvT4c4HI7w0L63uXdlC+tqq/nOrj1Ijwehquk0e648q8huY311NbunpnljbAKXprK+ppqXR4P0RaKzah5TSury8vjJ+/6UW5oaWV1cRJnLiVNVWZqfzzUV5Tx22SXcuLSBuHnq0pMiBH2RKC+PBllfU41LU3ljbILdU9P85dIlFNo0UtPTyHl4mJaLEGyrrEARsHlgiJhpUu12s8ybz1OHe5GzjNZNKVle4OXbl14MwG+DY3zvUA9vh8JICXmayodrq/nr+jo+vaQBKeHpnr5TeqkEfn10lH9e3UqZ08VgLMbmgSFWFBawbnE9T+7eix4KYcvPT3vYufCs62uqGYjG2D8dImmafKyhjhdHgwQTiVMCJYFiu507W5ajCsFjhw5z97ad9ESiuFQVt6ZiAU/19LFhx05Cus4NdTW0FHixThFGAggmErw4GuRjDXUkTZP90yEGYjE+0tSYfq5pokciZ+Rhynwz4AUFBRTabewPpRtV6nByWckiNg8M4Zil9ywpucJXyhKPh18MHeVHPf3YVeUdXiMAj6ax69g0D+8/iNdm4wpf6axC06GqbB4Y4rKSRZQ6nAzE0p1Y5HDQvKgY05JIw0APh9OAnYZonRdYumXxZ2WlSGDP1DRx0+SayjK2jE8S0vVZZYJLVWku8ALwxOEebIpyyusdqsKrwTFipskFBV48Nm1WORHSdbaMT3JNZRlx02TP1DQAa2uqZyob0jRJhUKn5WHz9qzVxUXEDIOD4QiWlKwp9xEYGZk1+x0HwOdyMp3SiejGnPrLlJK+SJRFDjv2OSqlmhAERkZYU+7DkpKD4QhRw+Dich+GPCFJWBb6aZD+GYMlAU1RqMtzkzBNBqIxnKpKo8fD9smpOUu/UqZDUVMUZBap3Mp4o25JrDku1xSF7ZNTNHo8OFWVgWiMhGlSn5+PTVHeIXalZf1/SC4YWFJS6nCgCoFuSYKJBNVuF1Mpfc4QBEiYJiPxBHmaSonTMatat6TE53Sy2JNHXzRKbI4hzPFQnErpVLtdBBMJdEuiKgo+t/t3OkeaZlaAzcuz8mwaIlOk0y1JscPOeDKJyII0k5bFvuk0l9y8tJGYcWoAUpbk3pXNSODN8cmZsvOsgAnBeDJJscOObkkiRrpGlqdpJ+2YbDhsXpwlMj9TmbiwKQopy8pq/KcIwWtjE7wdCnNlWSl/tbjupONBh6rwLxe1srzAy1sTk/xmdDSrwp4AUpaFLUMHKUsiADFbCcKyZgUsJzorTeYS05JoWdZDBDCWTPLogcOMJ5PcvryJLzQvp8btminJXFnu49uXvof3+krZNTXN1/bsJ2FaWVcrNEVgWuku0IRId8Rc9Hicw07i6cp8vCqRGfh6NA1VCKZ0nWK7/ZSi8XcyoqKwdWKCjTt2s3VikmurKriuphpNCNyayr0rW6hwOflBTx8bd+xiJJGYM8ueyHPFdjtTuo4qBB4tLTcSxtyZd0a4vguwMwdLCIKJJAB2VaHY4WAoFsPndGLPFOmyMbuisC8U4lv7D8wAKITgeLXr1yNBftrXz5SuZw2UBOyqis/pZCgWo9jhwK6mX3U0FsuKU49zWO48yzAZSSRwKCo1bjehlMFwLM7KQu+sZZWT3St5imkw3bKw5OktyjClZGWhl+FYnFDKoMbtxqGoDEejxLPwrHfom1xxlqoIdkxO4dZUGr0eFCF4JTjG2rIyUpbFubKUZbG2rIxXgmMoQtDo9eDWNLaPjs1r6n9eYNmEwivBMVQhaC7w4lAVfjF0lLXlZTjfJf7OlknAqSisLS/jF0NHcagKzQVeVAEvDQ7NZMezDpamCN6amMSUkiavl0pXuixyIBTiqvKyU84wL6TplsVV5WUcCIUYjMWodLlo8noxpMXWkdFz51nHs87zg8Ms8+bTkO9BE4If9vazvrY665mbk3HYmU7IOFWV9bXV/LC3H00IGvI9LPPm89yh3tPi0QUBSxGC5waHALi2qhK7qnIgFCaYSLC2zJd1KArSE6r1njw+UF3J+ysrThC+2Yfg2jIfwUSCA6EwdlXl2qpKAJ491DPvNV45qcEPxeIERoP4y3y0FHjZNnmM5waH+VTDYt6amGQqMx0/VwaLGgYrCgtYUVgw8/eoYWSt24psNq6tquT7Pb0kTJOLiot4n6+EF44MMBiJnB8TFknL4peDw1y2aBH3rGim/ZUudkweo7uokDtblvOFbd045uCKqZTOra+/ifuEsZtEMp5IZhU+ScvizpbldB87xo7JYwgB96xoJqrrPN/TS9IwstJXC15WFsDWiUleCQYpcTrYsLIF3bJ4/GAPUgg2rVo5J9lbUnI0nuBwOEJP5tMbjhLOYs5Ptyw2rVqJFILHD/agWxYbVrZQ4nTw0uAwrw+PzBuonIF1HLBHDh5mMBbj6vIybqivRVUEd721A6cquK91BV6bbd4k++7Q9dps3Ne6AqeafpaqCG6or+Xq8jIGwmG+vaM7Z0uQcgaWIgTjiSRf3rmXqGFyy9JG1pb7UIRgY/dugokEX2xtZnVxEXHTzJqHTuWFcdNkdXERX2xtJphIsLF7N4oQrC33cUtTI1Fd5/7XtjAWiy8oWGd8Z7uisD8UYsP2ndgUwT0rmrmq3EfcMHnycC/P9A9y2/ImNra24NFsxE9zXagE4qaJR7OxsbWF25Y38Uz/IE8e7iVumFxV7uOeFc1oQnDXy13snZjErqrzDZhZwZqe1xBICHZNTbFhxy50y+K+1hXctHQJKcvijfEJbn5tK5MpnZ+tuZw7mpdT6nAgxOw9JEhPwpQ6HNzRvJyfrbmcyZTOza9t5Y3xCVKWxU1Ll3Bf6wp00+Lul1+le2w8F8vBp2f1In9n4H7SW0zmPT57n6+Ev29aSlWem60Tkzxy4BB9kShx06TE6eBv6uu4vLSEo/E4PeEIw/EE48nkTNXUrWmUOBxUupw05HuocLl4dWycH/f1M55I4lJV6j153NLUyCWLihmMRPjmth28NDA0X486bpu6Otrvnw2spUBOdrgnTJOmfA8fra3m6ppqIobBfw8OExgZpfvYNIa0KLDZWObNp97jodzlpMhuw6aomSxnciylMxJP0BeJ8HYozLSuowmFVUUF+MvL+EB1JR5N44X+I3x/z372T07i1LRcUXFTV0f7wdnA0khv9r4tF0+zpMSpCC50ubht1UoqPHlMJFMcCof5n+ERfjsaJGQYKJkamXbCpgDDsjCkREqJBXg1jfeW+fjzynIa8/NZ5LBzNBrl4W3dbB0dJaobudyJ8TBwR1dHuzErmfs7A9XAfwKX5OrJlmkiwxGua6jj5pUt5NvtM+l/73SI7mNT9IQjjCYSRDNhmKdplDnTIbiqqDBTPUg3OZxK8diuPWw+1Ispcz5g3wp8uKujfTCrzJfZ1PQEcBngmr8QE1ipFLHMhMA1dbW8v76OhkIvBXY7HpvtlMJRSklE15lOpeiZCvGrvn7+t/9Ipkqb0517ceB14Maujva+05YJ/s7AJ0lvcLo8J4DpOno4TErXMaSk1OVicYGXSk8eJU4nHrt9RhdZUhJJpRhPJBiOROmdDjEWi6MpykyZOIf2KvDdro72p7LSEbMAVgJcT/pIgML5AiYNAz3jYRKBRZqX5KzS4Z3LvnNoU6SPUHi2q6N9PGvRlQVoeRny/8y8K5qmmQbsHJafgUczJB49bYV6GqCtAr5FeiOU44xJ3zAwwuGzDVgS2AJ8rqujvfuM5fxpAqaQPgXkZs50m12Gw84iYF3AY8DTXR3tp/3AXOy+LwfWkT7womK+HMbC7Fg9CmwAftnV0T6Sk4HiPEFblAHsjPhMHl8rlXsPexTY0NXRPpGLMlROzd8ZuBj4d9L7f06Lz7Jd+pMlL3UDf9fV0f5WLmt2C2IZfXZLRtSeHoed4QLZjL0OPDKbXjrvwMoA5gPWkz4SwLfAHDYG3AP8V1dHe3Ah3mfBz8/KHObjzZR9bl8gDnsI2ASEujraF2wi/KweY+fvDKwGvpPhM+c8OSyR4aVbuzrat5+N9p+rM/9uzGTNS+cMSV0/2SL/LcCjXR3tT5zNdp/L0yRLgY+Q3oNcPieHpT1sBHgAeKaro33sbLf5nJ5TegKf3Q/8wxwh+a/RwcH7bR7PgvLSeQvWu4BbQvpgMD9wfP5+GvgN8E+5OCxsvvZ/E/RwCN5TuoAAAAAASUVORK5CYIIu003d";
        /**
         * Matches the media type given in this holder's ICON prefix, as in the other holders.
         */
        public static final String DISPLAY_CONTENT_TYPE= "image/png";
    }
}
