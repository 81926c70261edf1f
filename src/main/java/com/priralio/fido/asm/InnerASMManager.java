/*
 * Serves fixed metadata for a set of numbered authenticators, chosen by a 1-based authenticator
 * index and an API version byte. A version of exactly 1 selects a three-entry table (indexes 1–3);
 * any other version byte selects a six-entry table (indexes 1–6). Most getters are switch tables
 * that return null, 0 or false for an index outside the chosen table. Attestation types and
 * display profiles are read from the static holders ASMMetadataECC (version 1) and ASMMetadata
 * (other versions). The only mutable state is two flags, written by setAllowFingerPrint and
 * setAllowBiometric and read only by getValidAuthenticatorIndex, so those setters must run before
 * the index list is built. getAttestationCerts returns certificate bytes from hex literals, and
 * getPubKeyFromCertByteArray parses a hex literal as an X.509 certificate to return its public
 * key.
 */
package com.priralio.fido.asm;

import com.priralio.fido.util.HexUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Package-private implementation of ASMManager.IASMManager, so code outside this package reaches
 * it only through that interface. Every getter takes the same (index, apiVersion) pair, and each
 * one applies the same version split: a byte equal to 1 goes to the short table and every other
 * byte, including 0 and 2, goes to the long table.
 */
class InnerASMManager implements ASMManager.IASMManager {
    private final String logTag = InnerASMManager.class.getSimpleName();
    /**
     * Controls whether index 2 appears in getValidAuthenticatorIndex. It starts false as a Java
     * field default, so only index 1 is listed until setAllowFingerPrint(true) is called.
     */
    private boolean allowFingerPrint;
    /**
     * Controls whether index 6 appears in getValidAuthenticatorIndex. Like the fingerprint flag it
     * defaults to false and is written only by setAllowBiometric.
     */
    private boolean allowBiometric;



    /**
     * Maps an authenticator index to its ID string. Example: getAAID(2, (byte)1) returns
     * "002C#0005", while getAAID(2, (byte)2) takes the second table and returns "003A#0010". An
     * index of 0, 7 or a negative number reaches a default branch and yields null, so callers must
     * check for null before using the ID.
     */
    @Override
    public String getAAID(int index,byte apiVersion) {
        new StringBuilder().append("getAAID AuthenticatorIndex : ").append(index);
        // The byte is widened to int for this comparison, so only the value 1 enters this block.
        // Here indexes 4 to 6 fall into the default and return null even though the long table
        // defines them.
        if(apiVersion == 1) {
            switch (index) {
                case 1: return "002C#0003";
                case 2: return "002C#0005";
                case 3: return "002C#0007";
                default: return null;
            }
        }
        // Long table used for every version byte other than 1. Indexes 1 and 6 carry the same PIN
        // marker in their trailing comments but return different IDs, so they remain distinct
        // entries to any caller that keys on the ID.
        switch (index) {
            case 1: return "003A#0009";//PIN
            case 2: return "003A#0010";//지문
            case 3: return "003A#0011";
            case 4: return "003A#0012";//홍채
            case 5: return "003A#0013";//안면
            case 6: return "003A#0090";//PIN
            default: return null;
        }
    }

    /**
     * Returns the assertion scheme name. Every known index in both tables gives the same string
     * "UAFV1TLV", and an unknown index gives null. The per-index cases are kept separate, so
     * giving one authenticator a different scheme means editing a single case in the correct
     * table.
     */
    @Override
    public String getAssertionScheme(int index,byte apiVersion) {
        new StringBuilder().append("getAssertionScheme AuthenticatorIndex : ").append(index);
        if(apiVersion == 1) {
            switch (index) {
                case 1: return "UAFV1TLV";
                case 2: return "UAFV1TLV";
                case 3: return "UAFV1TLV";
                default: return null;
            }
        }
        switch (index) {
            case 1: return "UAFV1TLV";
            case 2: return "UAFV1TLV";
            case 3: return "UAFV1TLV";
            case 4: return "UAFV1TLV";
            case 5: return "UAFV1TLV";
            case 6: return "UAFV1TLV";
            default: return null;
        }
    }

    /**
     * Returns 1 for each known index in either table and 0 for any other index. A caller that
     * treats 0 as "no hint" therefore cannot tell an unknown index apart from an authenticator
     * that declares no hint.
     */
    @Override
    public int getAttachmentHint(int index,byte apiVersion) {
        new StringBuilder().append("getAttachmentHint AuthenticatorIndex : ").append(index);
        if(apiVersion == 1) {
            switch (index) {
                case 1: return 1;
                case 2: return 1;
                case 3: return 1;
                default: return 0;
            }
        }
        switch (index) {
            case 1: return 1;
            case 2: return 1;
            case 3: return 1;
            case 4: return 1;
            case 5: return 1;
            case 6: return 1;
            default: return 0;
        }
    }

    /**
     * Builds a one-slot array that holds the attestation certificate bytes for the index. The
     * array length is 1 on every path. Neither switch has a default, so an unknown index returns a
     * length-1 array whose only element is null rather than returning null itself.
     */
    @Override
    public byte[][] getAttestationCerts(int index,byte apiVersion) {
        new StringBuilder().append("getAttestationCerts AuthenticatorIndex : ").append(index);
        // Allocating the outer array before the switch is what makes the returned shape fixed.
        // Callers can read ret[0] without a length check, but they must still check that element
        // for null.
        byte[][] ret = new byte[1][];
        // Version-1 branch. It covers indexes 1 to 3, each decoded by HexUtil.decode from an
        // upper-case hex literal; the first entry carries a trailing label comment.
        if(apiVersion == 1) {
            switch (index) {
                case 1:
                    ret[0] = HexUtil.decode("308202EB308201D3A003020102020900A83F099F83802DA5300D06092A864886F70D0101050500308192310B3009060355040613024B52310E300C0603550408130553454F554C310E300C0603550407130553454F554C310B3009060355040A13024B54311A3018060355040B1311495420506C616E6E696E672047726F757031193017060355040313105365727669636520506C6174666F726D311F301D06092A864886F70D010901161073756E6D696E2E6F68406B742E636F6D301E170D3136303432383038313735355A170D3336303432333038313735355A308189310B3009060355040613024B52310E300C0603550408130553454F554C310E300C0603550407130553454F554C310B3009060355040A13024B54311A3018060355040B1311495420506C616E6E696E672047726F75703110300E0603550403140750494E5F454343311F301D06092A864886F70D010901161073756E6D696E2E6F68406B742E636F6D3059301306072A8648CE3D020106082A8648CE3D03010703420004DFE707255E383908B38C8B1965E1F37EE4E5D69F1FAA9E7BD4CC3F10355E29A481211E71EFFB6DFF496B44F4A35F87147D16C69C1C0AB0D46943F625454A8F09A316301430120603551D130101FF040830060101FF020101300D06092A864886F70D010105050003820101007A776CE18B729B8822A6D96943DE44880CDCC3C750A4088C9C106B26068424DEDE49B7E8E1DB6054AB192A7D147846E102A56BB5932E8CA0DA923AE748A00615C3A00A426504303A0C6DFF3064094D8FFC414091DCCA008945D48EC4DE2CDBCCB2BC3CECEADBF22E7089C40F1483792494C3B210C813674C286B0B14F3FC4BAFA90AEAB9A95C1FB10087C3B2196B8ED71E42F3D4C1E00C4A0A69EA029F202631EC100F065C0032FAC7C7FC3078FD1CBA923A4C24AC395FB751D3D40C0CAE4EFC0181C2AB70CE2753F6F0F4A605C001978DEA0DDC07935363C6FD271DB15653DBB6A47185FBAB4A95678DBC9AAEDAC15DCB261CC131A71A5C6B1E4BE9F1BF8155");//PIN_ECC_DER
                    break;
                case 2:
                    ret[0] = HexUtil.decode("308202EA308201D2A003020102020900A83F099F83802DA7300D06092A864886F70D0101050500308192310B3009060355040613024B52310E300C0603550408130553454F554C310E300C0603550407130553454F554C310B3009060355040A13024B54311A3018060355040B1311495420506C616E6E696E672047726F757031193017060355040313105365727669636520506C6174666F726D311F301D06092A864886F70D010901161073756E6D696E2E6F68406B742E636F6D301E170D3136303432383038323133315A170D3336303432333038323133315A308188310B3009060355040613024B52310E300C0603550408130553454F554C310E300C0603550407130553454F554C310B3009060355040A13024B54311A3018060355040B1311495420506C616E6E696E672047726F7570310F300D0603550403140646505F454343311F301D06092A864886F70D010901161073756E6D696E2E6F68406B742E636F6D3059301306072A8648CE3D020106082A8648CE3D03010703420004DE1BA2801EB06083CC77B568357B96F9621520343166FFC7283D1443B6C35D9D2E940FD73FD218B72E3119FB94D46C1E8BDD1D33E30E4D25F60EDB4856DE76C6A316301430120603551D130101FF040830060101FF020101300D06092A864886F70D01010505000382010100464592B30DF5EF952777711E70C0D43677D4D29039F15EC8314A39F9FE2FD0320D3905D568601E01C24A4CCAE80E8D05F3F637853AF9693801B4FE0A57D223BDF71050D766ECCFFA67F8F2F630C7ABDBA6AE60BD58C6B7B177CF0B868913A9CC2CCF6972E52EB05182EFC6CA16D92FD80FEEF23DA8680F258FDE14AF4B65B53B8FB0EED11C61903FBC70DCACAF441393AF75D24A4ED144225524B025AA5AA5F56F90356E196E74669944BF559E64D7C33E0C00B0E4DDE4E4FD60ABC5AF89E1ED7A05E75D5F4691D48A0FBBDB827AF588EB2AE807373EC4BF02F39ED638F3ED0B76107F66D903CBD1EA210769AECA685955BCE5E81F2B6F60E78062CEB5A67AF1");
                    break;
                case 3:
                    ret[0] = HexUtil.decode("308202EA308201D2A003020102020900A83F099F83802DA9300D06092A864886F70D0101050500308192310B3009060355040613024B52310E300C0603550408130553454F554C310E300C0603550407130553454F554C310B3009060355040A13024B54311A3018060355040B1311495420506C616E6E696E672047726F757031193017060355040313105365727669636520506C6174666F726D311F301D06092A864886F70D010901161073756E6D696E2E6F68406B742E636F6D301E170D3136303432383038323431375A170D3336303432333038323431375A308188310B3009060355040613024B52310E300C0603550408130553454F554C310E300C0603550407130553454F554C310B3009060355040A13024B54311A3018060355040B1311495420506C616E6E696E672047726F7570310F300D0603550403140650565F454343311F301D06092A864886F70D010901161073756E6D696E2E6F68406B742E636F6D3059301306072A8648CE3D020106082A8648CE3D030107034200044EA22552C54371DA891A71ED86F4A7B802BDAB2E956822173D82C9A9BF781B8F4F3F1502BD4681580E53CD6E2C56E2F15001EE84DF4BCD051A3CFE36DAABDDCBA316301430120603551D130101FF040830060101FF020101300D06092A864886F70D010105050003820101005FE52CFFA21436F686FC174B117C02510C7197537F2B5A646E112496F443C149703083D5F47D93736ECFC4F497296C567C4D3AB3124A4829080C1569C4C0EFDE8E8E1B55C3388D3245A83D697DDDD42BDD20FD7947ED58A387637B189704658D0FCF1CFAAEFC9CD949D82DBD1318D1A8F68806E391AD5D3BF2A80BC90D2F29CBF662FAA600E8D8A4545453C26EDA3BA0A57E50568C5F76BD65291333A4D373EABD0BC9CE41A137F23D6CCF561F69D7F0810B8602AD594835DDBBC4E0B10AFA62290911B3777D3C49D19DCF86F0F73C6166EDD72B0BA93AA500B1805F195B1D941EC9A71F5A0A5AB71C3C3C4516256D6606FDDE90D05937A1979F5EDC4DB372D8");
                    break;
            }
        } else {
            // Branch for every version byte other than 1. It covers indexes 1 to 6 with lower-case
            // hex literals, and these entries carry no label comments.
            switch (index) {
                case 1: ret[0] = HexUtil.decode("30820305308201eda00302010202143ac601234926806c9d22a374173c1a250ad7c5e9300d06092a864886f70d01010b050030123110300e06035504030c0750494e5f414e44301e170d3236313231373032343831355a170d3436313231323032343831355a30123110300e06035504030c0750494e5f414e4430820122300d06092a864886f70d01010105000382010f003082010a0282010100c0feb7a0bf9a81207082459ecaa7ebc6d833d25d33aac4987a7268bed56d48d69f7ae0015a5639e66880b4e1d58236a0847e093f8d18d2c19c5c32cf11023db23eb1baff88ad360f555f0abb89b0534dafb8e5cf6d346fdbf8a4beacb25352310cbc26e0a56e4e9b6996f1bc4ac8b01c639d0d356a47f3e399e582fbeae2626698120543cb6aea3f58ae0ab558f65bf5a7008ec8ffe21a61c861acfd066cb149cbe8ba2b3325a6e1f854095e470e7a3b339949085c44c1f991038087ee37b9567807095106983479b4fa842b0a6b97f79dd61e6c41b1d4b691707205dba02c8085fbd3f1a9af72eb751b97b2fc762febc681fe7c66a851517f9f01bc98f0e7970203010001a3533051301d0603551d0e04160414d8f31315f1a70b71e83b72b8a1dead5725785a16301f0603551d23041830168014d8f31315f1a70b71e83b72b8a1dead5725785a16300f0603551d130101ff040530030101ff300d06092a864886f70d01010b050003820101008a233148cbfd831ccaa616d008d6b0956bf90fb3168f5cde08d48ecc5d413753b137e35a03888b5c68907bedc352be86ca83a60e0001502331a0847b06d19bee0fefb9ec54cd15066ccfc9d933465e85fdfbbcfaacb2eb97a517fbe063eb7acd23465b78dd3ef5e01572a42cb4eeaa3ee21bb74dabdbfb182faa76765cef8292bb40e649911b42d950374b700956857722fd04bd1a8f553f8000f2c42e662b678ec4f86f94e8e3e28b6311feb4a9eace0b940cb068d4f40af7c1c252a080c23bd3f18a4755b10d210dcabf50ec8486d77bf30eaa2ba8127b91e7ed364adf6756c286344339dfc79aa07511788bc4c2ddc09605c7d48cc7406443b2b382c63f5e");
                    break;
                case 2: ret[0] = HexUtil.decode("30820303308201eba003020102021471b7205716d6977cb32ba54cf925ccc944eaf88e300d06092a864886f70d01010b05003011310f300d06035504030c0646505f414e44301e170d3236313231373032343831365a170d3436313231323032343831365a3011310f300d06035504030c0646505f414e4430820122300d06092a864886f70d01010105000382010f003082010a0282010100cc7ff1c0ea592e803aecc866259955496714badd556458b6d23ffe8749534f6c5b33cce28b7997408395d19d23b52b5043ba2588c2238f291ada93b781da77f9d4fbe9172d346dba25004f8afebbe12fc0642424e1399df6b15568ba950b8bca9cc10dc39ce2694a7c0ba8675918c2c3204692bcf2ba68ed8775f154c2c531f1ce7740054b2fe7b267567c1374b9591ea7328439918194e05e9031a7f4d36b8a3cf9cc9ece6bbe0bef70c5dfd9a18cb314b8d76f8099f2f115df54f7d74e36993c6993aca3846ca333e9917a2cd468326221af538f628c40107c9fd7d2ebeece39052ae0f8e6e22556ff641bef33703531fceafe2f3b9cc3c6d3846ae251f21f0203010001a3533051301d0603551d0e0416041488d4d33933da9f8084cefbebcff02277257d4de7301f0603551d2304183016801488d4d33933da9f8084cefbebcff02277257d4de7300f0603551d130101ff040530030101ff300d06092a864886f70d01010b05000382010100b2a2a45b6a9185c859ca58cd008a5722cb8c7e9877b3c4431a3eb7b3b48ebe45a8637b3a78494dc9cb79b316cc834cbd0947e89a0012eec42b97cf4be51869882271f237b1fd39e77cb95de89e5b04916c2c2b6f9bf02901e4acf79d242116cba0eaac9bb62b5ef8417775ae069dde73821fa9177b7dd030a871e4b3ba2d07337b5efc39d65a860cca59a44c7c1617c7a94247b230fe58380e99499d2a8d9fc849e6ad531945150aa1665d3ceb2308fa42be6b89d379400eb1a4a8a4f2a598fb56c0550631eecb492aa2302b23d61ac3e201b2ec925037504406da0c0a4ba6f5ef7fca432c20b2478c07f157604e6adffaaa7dd659da9647868cf0084f0a5cc3");
                    break;
                case 3: ret[0] = HexUtil.decode("308203553082023da003020102020900eaab47f390129a8d300d06092a864886f70d01010b05003060310b3009060355040613024b52310e300c0603550408130553656f756c311330110603550407130a596f6e6773616e2d677531173015060355040a130e4c472055706c757320436f72702e311330110603550403130a4c47204649444f204341301e170d3136303732333132303034345a170d3336303731383132303034345a305c310b3009060355040613024b52310e300c0603550408130553656f756c311330110603550407130a596f6e6773616e2d677531173015060355040a130e4c472055706c757320436f72702e310f300d0603550403140656505f414e4430820122300d06092a864886f70d01010105000382010f003082010a0282010100a273347cde8bffb56ad5c43e10debd0991ced738efb28d2326d6cbb2fc6d3298c9267401158a7e47827928b57f18283e9dd2bc55d8a056582d44244f4c237abd7ea38285beeddb3941eecf462dbdf3715e2aa4c9bc64a58da0b5a3f4039c9bbbde2b89ed28e1eeaf8997bc475820d8bf804fbda59880d901b48b3547de162edbf363688203867f5961a999ce21d463f7ea6817bb68fa19c1550356bc3705ad3965965d729cc1259107e683002804ed41c4b854ba9db192092189f220e775ecabc2a1ff811b30a9f8d39c71caa00333c4b04dfae3c7f6820a96a303bfc3f9df7ed5913e3bbad2c991d8f50f5300a00f7b7e6cb558ab680d03b4cac1975c5ca7630203010001a316301430120603551d130101ff040830060101ff020101300d06092a864886f70d01010b05000382010100369adae82ab673f2cfcd395ef95fcdecd08a72d9a59a44a8c3a452be0e9d0bef444f24330e5b1fd54aea9d659ebfdfb874d3cd5e7b728cbb959de1d78f34b6ed09b098d11d4b74bdd97f786bf6fa4101b0d2ed60f6eeecf2267cf6eb07343b14bec1eb3c147b473a4d2eab1348903a42d944f5ecf98303a8a185c554b649be1ab32d562f50da161cbd7d59a507284e08000a3a001e39ca8e62d42b7815b7afa95bb2da4c53abb44c77a9b8370026256efa953be8b43afacc0c3fb6f401b3c75fddcf8f8067457e7c93c456df56f8d3ba660b07bd027ea0ce7f4e86c7c93da138393933e27b53d5b53b9f47b0f1dee2da8cc1f7532d260add4529786270e64c8c");
                    break;
                case 4: ret[0] = HexUtil.decode("308203553082023da003020102020900eaab47f390129a8e300d06092a864886f70d01010b05003060310b3009060355040613024b52310e300c0603550408130553656f756c311330110603550407130a596f6e6773616e2d677531173015060355040a130e4c472055706c757320436f72702e311330110603550403130a4c47204649444f204341301e170d3136303732333132303130315a170d3336303731383132303130315a305c310b3009060355040613024b52310e300c0603550408130553656f756c311330110603550407130a596f6e6773616e2d677531173015060355040a130e4c472055706c757320436f72702e310f300d0603550403140649505f414e4430820122300d06092a864886f70d01010105000382010f003082010a0282010100c21df226fc3761d1ec79c5dd28ebae282bff74bdb4a6562d57eaa7aabc5e7bb10eecda98867293c8040ff47e8e977939e5636c7a30002a5e23d9c6f7d95f8b2733b6c7496d832450d6edaaecae60e22a09235016f56dffcabfdbb1ea56d199f8b5b1f9f97a51acd4026a50f48ca306feb3e5a20f4f70523bb120a0e6b832dd5910d56e2dea80430ff239f5cf3923f1bdae9252b5b590642f5f4a89b220af3816c963197b984841ae04e31809d488c14f25bb658cc4603710a85d3b85e7dc58304ec491fee031ac2171676a22a0a2da5a3eb78b4dcc9d734254d2c7287355a77f9bb84a0befe446f0e04193e5be3f5dccd98697836e37fc684975808712ee6b710203010001a316301430120603551d130101ff040830060101ff020101300d06092a864886f70d01010b050003820101000c3932460da71905c4b8a7d0cf30cb3454a0682a8003e9d6d1af21fae6bd4c414f9a76c3daadffb9f446efd94e47b82df7e649ce0b7da5f3ee8282362d2bbef85014de8c0cb8b5e3431adadc25a7868d0c67106f7d0a8406baeb29e3faec473def7bf71e66b595f3801a91ab42d5fd7ecd61f4a22456836c1269758d2320a817863d7cee47e72eb452af357711f713d72c456667323948b187ddd23a65a1d77365b4de4c51b743937db13df41e1dd4e34796df30f0f83056544a164bd07db8eba64e56445e0291e111559ca14ccfdd5fc4d098efd3ddacc9c41f7a8929ffbd4b973417049586a773454978de9983e5affe3ae269fa9fba065a8b4a7dd82f5363");
                    break;
                case 5: ret[0] = HexUtil.decode("308203563082023ea003020102020900eaab47f390129a8f300d06092a864886f70d01010b05003060310b3009060355040613024b52310e300c0603550408130553656f756c311330110603550407130a596f6e6773616e2d677531173015060355040a130e4c472055706c757320436f72702e311330110603550403130a4c47204649444f204341301e170d3136303732333132303132305a170d3336303731383132303132305a305d310b3009060355040613024b52310e300c0603550408130553656f756c311330110603550407130a596f6e6773616e2d677531173015060355040a130e4c472055706c757320436f72702e3110300e060355040314074643505f414e4430820122300d06092a864886f70d01010105000382010f003082010a0282010100c89a9be50f367f161c3cbb860a6dd8777f080a4ba6a28b1d0ef933bf4387a8dc3907a73c6917ef5f7ae0183450752782172d0b8ca61d06e2c77fdee8f3f187e7ffca6ebee7d2a77d1700ca16187662f43e354f0fb5cc6770848fb73b1ea051286bfb1d2855b8131725fc80f86da854b5f60c04688e5eb2ec8c76313762594938056484a21b0cd7622bdf759adafd2ef16035c3c5a0e43c60904c4fcadc5bdf247b04126ab8ad576e442a3f12d6850197cfa6443c1c603a4d9f14281e6cd119dc1587c76952beff564b5bf114a789b47ee10eaaf9554fede048acc7252d27dced0e982c709f90fb3b500b6125ad071badb098142b697178d0b3a1da2527c0fa3b0203010001a316301430120603551d130101ff040830060101ff020101300d06092a864886f70d01010b050003820101007f54521f4a3125e6c8c740d9ab3eae4c295305f865ee28f5d975a24d420bb7d8c41f4d5b5899fc64c576e11e5e2fd9b1c8af8d8043c781a24a9f085412cfa0051068a234252aa965eed17f796db540832c85db8ac4bfc45d7db95008a752d751b5e1c9c822814089a6cfc41c0eba13794d64cfbd585f4c9adaffcaf5d976050a1f4c4b5cb69f7cc63a2ea17282803973c90f5cafb45664ed46202f5098354d6f69f37e3839c525faed65cc1209014f81d5752695fcb2c69c288d17a8decb5e8c3fa1b183d0117c2a56574f99c1d8ee4207d75d15d161769ed49978569febcee609f32b895a31b2145c47ea6bb9fe6cfb9e907913ad32619045ed324239d9eb0c");
                    break;
                case 6: ret[0] = HexUtil.decode("30820305308201eda00302010202143ac601234926806c9d22a374173c1a250ad7c5e9300d06092a864886f70d01010b050030123110300e06035504030c0750494e5f414e44301e170d3236313231373032343831355a170d3436313231323032343831355a30123110300e06035504030c0750494e5f414e4430820122300d06092a864886f70d01010105000382010f003082010a0282010100c0feb7a0bf9a81207082459ecaa7ebc6d833d25d33aac4987a7268bed56d48d69f7ae0015a5639e66880b4e1d58236a0847e093f8d18d2c19c5c32cf11023db23eb1baff88ad360f555f0abb89b0534dafb8e5cf6d346fdbf8a4beacb25352310cbc26e0a56e4e9b6996f1bc4ac8b01c639d0d356a47f3e399e582fbeae2626698120543cb6aea3f58ae0ab558f65bf5a7008ec8ffe21a61c861acfd066cb149cbe8ba2b3325a6e1f854095e470e7a3b339949085c44c1f991038087ee37b9567807095106983479b4fa842b0a6b97f79dd61e6c41b1d4b691707205dba02c8085fbd3f1a9af72eb751b97b2fc762febc681fe7c66a851517f9f01bc98f0e7970203010001a3533051301d0603551d0e04160414d8f31315f1a70b71e83b72b8a1dead5725785a16301f0603551d23041830168014d8f31315f1a70b71e83b72b8a1dead5725785a16300f0603551d130101ff040530030101ff300d06092a864886f70d01010b050003820101008a233148cbfd831ccaa616d008d6b0956bf90fb3168f5cde08d48ecc5d413753b137e35a03888b5c68907bedc352be86ca83a60e0001502331a0847b06d19bee0fefb9ec54cd15066ccfc9d933465e85fdfbbcfaacb2eb97a517fbe063eb7acd23465b78dd3ef5e01572a42cb4eeaa3ee21bb74dabdbfb182faa76765cef8292bb40e649911b42d950374b700956857722fd04bd1a8f553f8000f2c42e662b678ec4f86f94e8e3e28b6311feb4a9eace0b940cb068d4f40af7c1c252a080c23bd3f18a4755b10d210dcabf50ec8486d77bf30eaa2ba8127b91e7ed364adf6756c286344339dfc79aa07511788bc4c2ddc09605c7d48cc7406443b2b382c63f5e");
                    break;
            }
        }
        new StringBuilder().append("getAttestationCerts : ").append(1);
        // The result is a fresh array on each call because a new outer array is created and
        // decoded per call. A caller that changes the bytes affects only its own copy.
        return ret;
    }

    /**
     * Returns the attestation-type array for the index. Version 1 reads
     * ASMMetadataECC.indexN.ATTESTATION_TYPES and other versions read
     * ASMMetadata.indexN.verificationMethods. The array is returned without copying, so a caller
     * that writes into it changes what later calls see for that index.
     */
    @Override
    public int[] getAttestationTypes(int index,byte apiVersion) {
        new StringBuilder().append("getAttestationTypes AuthenticatorIndex : ").append(index);
        if(apiVersion == 1) {
            switch (index) {
                case 1: return ASMMetadataECC.index1.ATTESTATION_TYPES;
                case 2: return ASMMetadataECC.index2.ATTESTATION_TYPES;
                case 3: return ASMMetadataECC.index3.ATTESTATION_TYPES;
                default: return null;
            }
        }
        // The six ASMMetadata holders line up one to one with indexes 1 to 6, and any index
        // outside that range returns null. isAttestationTypeSupported reads the same fields, so
        // the two methods stay consistent with each other.
        switch (index) {
            case 1: return ASMMetadata.index1.verificationMethods;
            case 2: return ASMMetadata.index2.verificationMethods;
            case 3: return ASMMetadata.index3.verificationMethods;
            case 4: return ASMMetadata.index4.verificationMethods;
            case 5: return ASMMetadata.index5.verificationMethods;
            case 6: return ASMMetadata.index6.verificationMethods;
            default: return null;
        }
    }

    /**
     * Returns the algorithm code as a short. Every known index gives 2 under version 1 and 4 under
     * any other version, and an unknown index gives 0. Changing the version byte therefore changes
     * the algorithm reported for the same index.
     */
    @Override
    public short getAuthenticationAlg(int index,byte apiVersion) {
        new StringBuilder().append("getAuthenticationAlg AuthenticatorIndex : ").append(index);
        if(apiVersion == 1) {
            switch (index) {
                case 1: return 2;
                case 2: return 2;
                case 3: return 2;
                default: return 0;
            }
        }
        switch (index) {
            case 1: return 4;
            case 2: return 4;
            case 3: return 4;
            case 4: return 4;
            case 5: return 4;
            case 6: return 4;
            default: return 0;
        }
    }

    /**
     * Returns 64 for every known index in both tables and 0 otherwise. Because of the 0 fallback,
     * a caller can check the result against 0 to find an index outside the table.
     */
    @Override
    public short getAuthenticatorType(int index,byte apiVersion) {
        new StringBuilder().append("getAuthenticatorType AuthenticatorIndex : ").append(index);
        if(apiVersion == 1) {
            switch (index) {
                case 1: return 64;
                case 2: return 64;
                case 3: return 64;
                default: return 0;
            }
        }
        switch (index) {
            case 1: return 64;
            case 2: return 64;
            case 3: return 64;
            case 4: return 64;
            case 5: return 64;
            case 6: return 64;
            default: return 0;
        }
    }

    /**
     * Returns 1 for each known index in either table and 0 for anything else. The per-index cases
     * are kept separate so that one authenticator's version can change without touching the
     * others.
     */
    @Override
    public short getAuthenticatorVersion(int index,byte apiVersion) {
        new StringBuilder().append("getAuthenticatorVersion AuthenticatorIndex : ").append(index);
        if(apiVersion == 1) {
            switch (index) {
                case 1: return 1;
                case 2: return 1;
                case 3: return 1;
                default: return 0;
            }
        }
        switch (index) {
            case 1: return 1;
            case 2: return 1;
            case 3: return 1;
            case 4: return 1;
            case 5: return 1;
            case 6: return 1;
            default: return 0;
        }
    }

    /**
     * Returns the human-readable description text, or null for an unknown index. Indexes 3 and 5
     * in the long table share the same face text and indexes 1 and 6 share the PIN text, so the
     * description alone does not identify an index.
     */
    @Override
    public String getDescription(int index,byte apiVersion) {
        new StringBuilder().append("getDescription AuthenticatorIndex : ").append(index);
        if(apiVersion == 1) {
            switch (index) {
                case 1: return "LG PIN AUTHENTICATOR";
                case 2: return "LG FINGER AUTHENTICATOR";
                case 3: return "LG FACE AUTHENTICATOR";
                default: return null;
            }
        }
        // Long table used for version bytes other than 1. It adds an iris entry at index 4 and
        // repeats earlier descriptions at indexes 5 and 6.
        switch (index) {
            case 1: return "LG PIN AUTHENTICATOR";
            case 2: return "LG FINGER AUTHENTICATOR";
            case 3: return "LG FACE AUTHENTICATOR";
            case 4: return "LG IRIS AUTHENTICATOR";
            case 5: return "LG FACE AUTHENTICATOR";
            case 6: return "LG PIN AUTHENTICATOR";
            default: return null;
        }
    }

    /**
     * Returns the MIME type "image/png" for every known index, or null otherwise. This matches the
     * data:image/png prefix of the strings getIcon returns and the PNG fields reported by
     * getDisplayPNGCharacteristics.
     */
    @Override
    public String getDisplayContentType(int index,byte apiVersion) {
        new StringBuilder().append("getDisplayContentType AuthenticatorIndex : ").append(index);
        if(apiVersion == 1) {
            switch (index) {
                case 1: return "image/png";
                case 2: return "image/png";
                case 3: return "image/png";
                default: return null;
            }
        }
        switch (index) {
            case 1: return "image/png";
            case 2: return "image/png";
            case 3: return "image/png";
            case 4: return "image/png";
            case 5: return "image/png";
            case 6: return "image/png";
            default: return null;
        }
    }

    /**
     * Turns one display profile, selected by index2 and stored as an int array, into a map keyed
     * by PNG header field names. The array must have at least seven elements in a fixed order. A
     * missing table gives null, while an index2 outside 0..getDisplayPNGCharacteristicsLength-1
     * throws ArrayIndexOutOfBoundsException from the array access.
     */
    @Override
    public HashMap<String, Integer> getDisplayPNGCharacteristics(int index,int index2,byte apiVersion) {
        new StringBuilder().append("getDisplayPNGCharacteristics AuthenticatorIndex : ").append(index);
        new StringBuilder().append("getDisplayPNGCharacteristics index : ").append(index2);
        // Starting at null lets the version-1 if chain, which has no final else, fall through to
        // the null check for indexes other than 1 to 3.
        int[] pngCharacteristics = null;
        // Version 1 reads TCDISPLAY_PNG_CHAR from ASMMetadataECC, and index2 picks the row.
        // Example: index 2 with index2 0 reads ASMMetadataECC.index2.TCDISPLAY_PNG_CHAR[0].
        if(apiVersion == 1) {
            if(index == 1) pngCharacteristics = ASMMetadataECC.index1.TCDISPLAY_PNG_CHAR[index2];
            else if(index == 2) pngCharacteristics = ASMMetadataECC.index2.TCDISPLAY_PNG_CHAR[index2];
            else if(index == 3) pngCharacteristics = ASMMetadataECC.index3.TCDISPLAY_PNG_CHAR[index2];
        } else {
            // Other versions read the displayProfiles rows of ASMMetadata. The row lookup runs
            // inside each case, so a bad index2 throws here before the null check is reached.
            switch (index) {
                case 1: pngCharacteristics = ASMMetadata.index1.displayProfiles[index2]; break;
                case 2: pngCharacteristics = ASMMetadata.index2.displayProfiles[index2]; break;
                case 3: pngCharacteristics = ASMMetadata.index3.displayProfiles[index2]; break;
                case 4: pngCharacteristics = ASMMetadata.index4.displayProfiles[index2]; break;
                case 5: pngCharacteristics = ASMMetadata.index5.displayProfiles[index2]; break;
                case 6: pngCharacteristics = ASMMetadata.index6.displayProfiles[index2]; break;
                // Setting null again is redundant with the initial value, but it keeps every path
                // through the switch ending with an assignment.
                default: pngCharacteristics = null; break;
            }
        }

        // Also covers a row that is itself null in the metadata holder. In that case the caller
        // gets null instead of a NullPointerException from the element reads below.
        if(pngCharacteristics == null) return null;

        // A new HashMap is built on each call, so callers can change the result freely; its
        // iteration order is not guaranteed to follow the insertion order below.
        HashMap<String,Integer> retPNGCharacteristics = new HashMap<String, Integer>();
        // Positions 0 to 6 map in turn to bitDepth, colorType, compression, filter, height,
        // interlace and width. Example: a row {8, 6, 0, 0, 200, 0, 300} yields height 200 and
        // width 300. A row shorter than seven elements throws ArrayIndexOutOfBoundsException
        // partway through filling the map.
        retPNGCharacteristics.put("bitDepth", pngCharacteristics[0]);
        retPNGCharacteristics.put("colorType", pngCharacteristics[1]);
        retPNGCharacteristics.put("compression", pngCharacteristics[2]);
        retPNGCharacteristics.put("filter", pngCharacteristics[3]);
        retPNGCharacteristics.put("height", pngCharacteristics[4]);
        retPNGCharacteristics.put("interlace", pngCharacteristics[5]);
        // Width is read from the last slot, index 6, so extra elements beyond seven are ignored.
        retPNGCharacteristics.put("width", pngCharacteristics[6]);

        // The returned map holds exactly these seven keys; nothing is added for profiles that
        // carry more fields.
        return retPNGCharacteristics;
    }

    /**
     * Returns how many display profiles exist for the index, which is the exclusive upper bound
     * for index2 in getDisplayPNGCharacteristics. Because an unknown index returns 0, a loop
     * written as for i < length never calls the lookup for that index.
     */
    @Override
    public int getDisplayPNGCharacteristicsLength(int index,byte apiVersion) {
        new StringBuilder().append("getDisplayPNGCharacteristicsLength AuthenticatorIndex : ").append(index);
        if(apiVersion == 1) {
            switch (index) {
                case 1:
                    return ASMMetadataECC.index1.TCDISPLAY_PNG_CHAR.length;

                case 2:
                    return ASMMetadataECC.index2.TCDISPLAY_PNG_CHAR.length;

                case 3:
                    return ASMMetadataECC.index3.TCDISPLAY_PNG_CHAR.length;

                default:
                    return 0;
            }
        }
        // Long-table counts come from the displayProfiles array length of ASMMetadata holders 1 to
        // 6. A null displayProfiles array in a holder would throw a NullPointerException here
        // rather than return 0.
        switch (index) {
            case 1: return ASMMetadata.index1.displayProfiles.length;

            case 2: return ASMMetadata.index2.displayProfiles.length;

            case 3: return ASMMetadata.index3.displayProfiles.length;

            case 4: return ASMMetadata.index4.displayProfiles.length;

            case 5: return ASMMetadata.index5.displayProfiles.length;

            case 6: return ASMMetadata.index6.displayProfiles.length;

            default: return 0;
        }
    }

    /**
     * Returns the icon as a data URI with a base64 PNG payload, or null for an unknown index. The
     * same literal is used for every known index within a table, so this method cannot be used to
     * tell authenticators apart.
     */
    @Override
    public String getIcon(int index,byte apiVersion) {
        new StringBuilder().append("getIcon AuthenticatorIndex : ").append(index);
        if(apiVersion == 1) {
            switch (index) {
                case 1:
                case 2:
                case 3:
                    // Cases 1 to 3 fall through to one shared return. Adding a distinct icon for
                    // one index means giving it its own case before this return.
                    return "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAEsAAABLCAYAAAA4TnrqAAAABmJLR0QA/wD/AP+gvaeTAAAACXBIWXMAAAsTAAALEwEAmpwYAAAAB3RJTUUH3wQGBiUa7kuoaQAAAB1pVFh0Q29tbWVudAAAAAAAQ3JlYXRlZCB3aXRoIEdJTVBkLmUHAAASjElEQVR42uWceXRc1X3HP/e9N6tGo8XSaF8sy7KRbBlDoBSSGg+g1CTBJY1o1ayHQANtQkoJlIMDxiT0pMlJaEjTQCAQQrYmnHJcaNKoZMISsdhgW97xosVaLI0WS7PPvOX2jxmrhtjS2BrZTvI7Z3SOpDfv3fe9v9/3972/uwjOA/N3BjSgCrgF+BDQkPlXD/Ac8AgwFGjzG+eyneI8AKoJ+ARwN6Ce4jIT+Arwg0Cb/8AfHVj+zoALuBP45AmeNJf1AE8BXwu0+eN/FGD5OwMfAb6eCT31NL9uAkPAHYE2/zN/kGD5OwMCWAp8F1iTo9u+BPwtcDDQ5pd/EGD5OwPLgI8DdwG2HN9eB74KPB1o87/9ewuWvzNQCHwe+GjGqxbSDgI/Ar4ZaPNP/V6BleGlB4FGQDlL0W4Bh4ANC8FnIscACaAW+B5w1TlWJb8GPg0cyRWfiRwCtQS4KaOXzif7CvB4oM1/+JyD5e8MeIHbgE8BSzg/7TDwfeDhQJs/dE7A8ncGPg5sBOrPQC+dbTOBPmBToM3/9FkBy98ZUIA64AngSn4/7UXgRqA/0Oa3FgQsf2egPkOaX+QPw74MfC/Q5u/LGVgZvXRrRi3XL0iMSIklJfIkDVSEQBULpnL6MqOK78ylz0QWQH0cuDdD3jnVS4Zlocs0PPV5edTkuSl02FEzzTKRTCVTDERj9EWjANiEQFNyLtusTBL40mx8JmYBqRR4FrhiIcSdQ1W5orSEqyvKWV1chE2Zvd90S7J98hgvHB2ha2ycpGmyQIPBLuD6QJt/LCuw/J2BygxQl+as66TErWnUe/L4YFUl66oqAIgZJpOpJGHd4GgszngqScwwAXBrKiV2BxVuF/k2G8V2O24tnXR/OXSU54eG6YtEiRkGSm7DdCvwF4E2//CsYGWqlg8Bn83FUyWQMk0uLSlhfU0la8p8AGyfPMa2yWPsmw7RG4kwHEugWydPTDZFodLtYrEnjwsKvFxUXMTq4qJ02WE0yOaBYbaMj2NX1VwOSf4NuP3E6uzJwGrMDEpzQtoA/9i8jKvLy3FrKl3BcX7S189gLM5kMkXKSodTY76Hpd58yp1OPFq6MBExdEYSCQ6GwhwKRxCAXVEpdtipdrvoqK/jCl8JMcPkhZERvrH37ZmEkCNbGmjzHzr+i3aSCz6Rq7ArdTr4ykWrWOLxMJXS+fL2PWwZn0BmPK7R6+H6mmrWlvkwkeyZnmY4Giek6wCUOBy0Fhdy+wXLUBH8ZjTIswOD9EWi7JvW2di9i0tLFnFXywVcV11FS2EBd2/rZjyRzBVgnwDumw2sNbkIvSX5+WxsbaEmz82bk8d4cOceRhMJiu12Ligo4PraKqrcLl44OsrNr2+lJxJBFQIFwfH3lBIsJKaUNHg8XF1RxsbWFoZicZ49MsS+6WleHA2ybzrEhtYW3lNcxDcuXs2mnbvpiURzEZJr5uKsHcCq+YReg8fDAxeupNrt4ke9/Tx+8DCGlKwqKqS9rhZNEfxq+Ci/Daazmk1R5tRRppToloVDVXmvr4T3V1ZgWJKf9x+h+9gUmhDctHQJH11cx2Asxn07ds90wDysO9Dmv3A2z5LzCb1Cm50HV7dS4XLy6IFD/PzIIKaUfKi6ivU1Vfy4t5+tExNEdRNVETjV7IaUqhCoqooEXhoZ482JSS5ZtIjPLW9i88AQzw8O8eThXiK6zmeaGnnwwlZueWMLId1EEfMKkhnLmbqTGWX31YtXUeFysnlwmJ/2HSFpmtxQX0tHfS2bunfzSnCMpGmhKeKMwkQAmiJImhavBMfY1L2bjvpabqivJWma/LTvCJsHh6lwO/nq6lWYZu6mGnMGlikln25soMmbz56pEA/t3Y8FdCyuY31NFbdueZOheDwrgOQJn7mAG4rHuXXLm6yvqaJjcR0W8NDe/eyZCrGssIAbF9eh68b5A5YlJcu8+XywupKIYfDAzt0YUrKuqoIry3x89o1thHUDbRb+kJBR5ZJiu50ypxO3qpK0rBkJcjLThCCsG3z2jW1cWeZjXVUFhpQ8sHM3EcPgurpaGu02TNOc93tquQDLoaqsq6qg2G7nS7v2cDQeZ2m+h2urKvn63v2E9NSsQJlSoikKH2uo509KFlFot6MJQcIy6YtE+Y/+AfZNTZ+S3zQhCOkpvr53P5+/YBlvT4c4HI7w0L63uXdlC+tqq/nOrj1Ijwehquk0e648q8huY311NbunpnljbAKXprK+ppqXR4P0RaKzah5TSury8vjJ+/6UW5oaWV1cRJnLiVNVWZqfzzUV5Tx22SXcuLSBuHnq0pMiBH2RKC+PBllfU41LU3ljbILdU9P85dIlFNo0UtPTyHl4mJaLEGyrrEARsHlgiJhpUu12s8ybz1OHe5GzjNZNKVle4OXbl14MwG+DY3zvUA9vh8JICXmayodrq/nr+jo+vaQBKeHpnr5TeqkEfn10lH9e3UqZ08VgLMbmgSFWFBawbnE9T+7eix4KYcvPT3vYufCs62uqGYjG2D8dImmafKyhjhdHgwQTiVMCJYFiu507W5ajCsFjhw5z97ad9ESiuFQVt6ZiAU/19LFhx05Cus4NdTW0FHixThFGAggmErw4GuRjDXUkTZP90yEGYjE+0tSYfq5pokciZ+Rhynwz4AUFBRTabewPpRtV6nByWckiNg8M4Zil9ywpucJXyhKPh18MHeVHPf3YVeUdXiMAj6ax69g0D+8/iNdm4wpf6axC06GqbB4Y4rKSRZQ6nAzE0p1Y5HDQvKgY05JIw0APh9OAnYZonRdYumXxZ2WlSGDP1DRx0+SayjK2jE8S0vVZZYJLVWku8ALwxOEebIpyyusdqsKrwTFipskFBV48Nm1WORHSdbaMT3JNZRlx02TP1DQAa2uqZyob0jRJhUKn5WHz9qzVxUXEDIOD4QiWlKwp9xEYGZk1+x0HwOdyMp3SiejGnPrLlJK+SJRFDjv2OSqlmhAERkZYU+7DkpKD4QhRw+Dich+GPCFJWBb6aZD+GYMlAU1RqMtzkzBNBqIxnKpKo8fD9smpOUu/UqZDUVMUZBap3Mp4o25JrDku1xSF7ZNTNHo8OFWVgWiMhGlSn5+PTVHeIXalZf1/SC4YWFJS6nCgCoFuSYKJBNVuF1Mpfc4QBEiYJiPxBHmaSonTMatat6TE53Sy2JNHXzRKbI4hzPFQnErpVLtdBBMJdEuiKgo+t/t3OkeaZlaAzcuz8mwaIlOk0y1JscPOeDKJyII0k5bFvuk0l9y8tJGYcWoAUpbk3pXNSODN8cmZsvOsgAnBeDJJscOObkkiRrpGlqdpJ+2YbDhsXpwlMj9TmbiwKQopy8pq/KcIwWtjE7wdCnNlWSl/tbjupONBh6rwLxe1srzAy1sTk/xmdDSrwp4AUpaFLUMHKUsiADFbCcKyZgUsJzorTeYS05JoWdZDBDCWTPLogcOMJ5PcvryJLzQvp8btminJXFnu49uXvof3+krZNTXN1/bsJ2FaWVcrNEVgWuku0IRId8Rc9Hicw07i6cp8vCqRGfh6NA1VCKZ0nWK7/ZSi8XcyoqKwdWKCjTt2s3VikmurKriuphpNCNyayr0rW6hwOflBTx8bd+xiJJGYM8ueyHPFdjtTuo4qBB4tLTcSxtyZd0a4vguwMwdLCIKJJAB2VaHY4WAoFsPndGLPFOmyMbuisC8U4lv7D8wAKITgeLXr1yNBftrXz5SuZw2UBOyqis/pZCgWo9jhwK6mX3U0FsuKU49zWO48yzAZSSRwKCo1bjehlMFwLM7KQu+sZZWT3St5imkw3bKw5OktyjClZGWhl+FYnFDKoMbtxqGoDEejxLPwrHfom1xxlqoIdkxO4dZUGr0eFCF4JTjG2rIyUpbFubKUZbG2rIxXgmMoQtDo9eDWNLaPjs1r6n9eYNmEwivBMVQhaC7w4lAVfjF0lLXlZTjfJf7OlknAqSisLS/jF0NHcagKzQVeVAEvDQ7NZMezDpamCN6amMSUkiavl0pXuixyIBTiqvKyU84wL6TplsVV5WUcCIUYjMWodLlo8noxpMXWkdFz51nHs87zg8Ms8+bTkO9BE4If9vazvrY665mbk3HYmU7IOFWV9bXV/LC3H00IGvI9LPPm89yh3tPi0QUBSxGC5waHALi2qhK7qnIgFCaYSLC2zJd1KArSE6r1njw+UF3J+ysrThC+2Yfg2jIfwUSCA6EwdlXl2qpKAJ491DPvNV45qcEPxeIERoP4y3y0FHjZNnmM5waH+VTDYt6amGQqMx0/VwaLGgYrCgtYUVgw8/eoYWSt24psNq6tquT7Pb0kTJOLiot4n6+EF44MMBiJnB8TFknL4peDw1y2aBH3rGim/ZUudkweo7uokDtblvOFbd045uCKqZTOra+/ifuEsZtEMp5IZhU+ScvizpbldB87xo7JYwgB96xoJqrrPN/TS9IwstJXC15WFsDWiUleCQYpcTrYsLIF3bJ4/GAPUgg2rVo5J9lbUnI0nuBwOEJP5tMbjhLOYs5Ptyw2rVqJFILHD/agWxYbVrZQ4nTw0uAwrw+PzBuonIF1HLBHDh5mMBbj6vIybqivRVUEd721A6cquK91BV6bbd4k++7Q9dps3Ne6AqeafpaqCG6or+Xq8jIGwmG+vaM7Z0uQcgaWIgTjiSRf3rmXqGFyy9JG1pb7UIRgY/dugokEX2xtZnVxEXHTzJqHTuWFcdNkdXERX2xtJphIsLF7N4oQrC33cUtTI1Fd5/7XtjAWiy8oWGd8Z7uisD8UYsP2ndgUwT0rmrmq3EfcMHnycC/P9A9y2/ImNra24NFsxE9zXagE4qaJR7OxsbWF25Y38Uz/IE8e7iVumFxV7uOeFc1oQnDXy13snZjErqrzDZhZwZqe1xBICHZNTbFhxy50y+K+1hXctHQJKcvijfEJbn5tK5MpnZ+tuZw7mpdT6nAgxOw9JEhPwpQ6HNzRvJyfrbmcyZTOza9t5Y3xCVKWxU1Ll3Bf6wp00+Lul1+le2w8F8vBp2f1In9n4H7SW0zmPT57n6+Ev29aSlWem60Tkzxy4BB9kShx06TE6eBv6uu4vLSEo/E4PeEIw/EE48nkTNXUrWmUOBxUupw05HuocLl4dWycH/f1M55I4lJV6j153NLUyCWLihmMRPjmth28NDA0X486bpu6Otrvnw2spUBOdrgnTJOmfA8fra3m6ppqIobBfw8OExgZpfvYNIa0KLDZWObNp97jodzlpMhuw6aomSxnciylMxJP0BeJ8HYozLSuowmFVUUF+MvL+EB1JR5N44X+I3x/z372T07i1LRcUXFTV0f7wdnA0khv9r4tF0+zpMSpCC50ubht1UoqPHlMJFMcCof5n+ERfjsaJGQYKJkamXbCpgDDsjCkREqJBXg1jfeW+fjzynIa8/NZ5LBzNBrl4W3dbB0dJaobudyJ8TBwR1dHuzErmfs7A9XAfwKX5OrJlmkiwxGua6jj5pUt5NvtM+l/73SI7mNT9IQjjCYSRDNhmKdplDnTIbiqqDBTPUg3OZxK8diuPWw+1Ispcz5g3wp8uKujfTCrzJfZ1PQEcBngmr8QE1ipFLHMhMA1dbW8v76OhkIvBXY7HpvtlMJRSklE15lOpeiZCvGrvn7+t/9Ipkqb0517ceB14Maujva+05YJ/s7AJ0lvcLo8J4DpOno4TErXMaSk1OVicYGXSk8eJU4nHrt9RhdZUhJJpRhPJBiOROmdDjEWi6MpykyZOIf2KvDdro72p7LSEbMAVgJcT/pIgML5AiYNAz3jYRKBRZqX5KzS4Z3LvnNoU6SPUHi2q6N9PGvRlQVoeRny/8y8K5qmmQbsHJafgUczJB49bYV6GqCtAr5FeiOU44xJ3zAwwuGzDVgS2AJ8rqujvfuM5fxpAqaQPgXkZs50m12Gw84iYF3AY8DTXR3tp/3AXOy+LwfWkT7womK+HMbC7Fg9CmwAftnV0T6Sk4HiPEFblAHsjPhMHl8rlXsPexTY0NXRPpGLMlROzd8ZuBj4d9L7f06Lz7Jd+pMlL3UDf9fV0f5WLmt2C2IZfXZLRtSeHoed4QLZjL0OPDKbXjrvwMoA5gPWkz4SwLfAHDYG3AP8V1dHe3Ah3mfBz8/KHObjzZR9bl8gDnsI2ASEujraF2wi/KweY+fvDKwGvpPhM+c8OSyR4aVbuzrat5+N9p+rM/9uzGTNS+cMSV0/2SL/LcCjXR3tT5zNdp/L0yRLgY+Q3oNcPieHpT1sBHgAeKaro33sbLf5nJ5TegKf3Q/8wxwh+a/RwcH7bR7PgvLSeQvWu4BbQvpgMD9wfP5+GvgN8E+5OCxsvvZ/E/RwCN5TuoAAAAAASUVORK5CYIIu003d";
                default:
                    return null;
            }
        }
        // Long table: cases 1 to 6 share one return in the same way, and every other index returns
        // null.
        switch (index) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                return "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAEsAAABLCAYAAAA4TnrqAAAABmJLR0QA/wD/AP+gvaeTAAAACXBIWXMAAAsTAAALEwEAmpwYAAAAB3RJTUUH3wQGBiUa7kuoaQAAAB1pVFh0Q29tbWVudAAAAAAAQ3JlYXRlZCB3aXRoIEdJTVBkLmUHAAASjElEQVR42uWceXRc1X3HP/e9N6tGo8XSaF8sy7KRbBlDoBSSGg+g1CTBJY1o1ayHQANtQkoJlIMDxiT0pMlJaEjTQCAQQrYmnHJcaNKoZMISsdhgW97xosVaLI0WS7PPvOX2jxmrhtjS2BrZTvI7Z3SOpDfv3fe9v9/3972/uwjOA/N3BjSgCrgF+BDQkPlXD/Ac8AgwFGjzG+eyneI8AKoJ+ARwN6Ce4jIT+Arwg0Cb/8AfHVj+zoALuBP45AmeNJf1AE8BXwu0+eN/FGD5OwMfAb6eCT31NL9uAkPAHYE2/zN/kGD5OwMCWAp8F1iTo9u+BPwtcDDQ5pd/EGD5OwPLgI8DdwG2HN9eB74KPB1o87/9ewuWvzNQCHwe+GjGqxbSDgI/Ar4ZaPNP/V6BleGlB4FGQDlL0W4Bh4ANC8FnIscACaAW+B5w1TlWJb8GPg0cyRWfiRwCtQS4KaOXzif7CvB4oM1/+JyD5e8MeIHbgE8BSzg/7TDwfeDhQJs/dE7A8ncGPg5sBOrPQC+dbTOBPmBToM3/9FkBy98ZUIA64AngSn4/7UXgRqA/0Oa3FgQsf2egPkOaX+QPw74MfC/Q5u/LGVgZvXRrRi3XL0iMSIklJfIkDVSEQBULpnL6MqOK78ylz0QWQH0cuDdD3jnVS4Zlocs0PPV5edTkuSl02FEzzTKRTCVTDERj9EWjANiEQFNyLtusTBL40mx8JmYBqRR4FrhiIcSdQ1W5orSEqyvKWV1chE2Zvd90S7J98hgvHB2ha2ycpGmyQIPBLuD6QJt/LCuw/J2BygxQl+as66TErWnUe/L4YFUl66oqAIgZJpOpJGHd4GgszngqScwwAXBrKiV2BxVuF/k2G8V2O24tnXR/OXSU54eG6YtEiRkGSm7DdCvwF4E2//CsYGWqlg8Bn83FUyWQMk0uLSlhfU0la8p8AGyfPMa2yWPsmw7RG4kwHEugWydPTDZFodLtYrEnjwsKvFxUXMTq4qJ02WE0yOaBYbaMj2NX1VwOSf4NuP3E6uzJwGrMDEpzQtoA/9i8jKvLy3FrKl3BcX7S189gLM5kMkXKSodTY76Hpd58yp1OPFq6MBExdEYSCQ6GwhwKRxCAXVEpdtipdrvoqK/jCl8JMcPkhZERvrH37ZmEkCNbGmjzHzr+i3aSCz6Rq7ArdTr4ykWrWOLxMJXS+fL2PWwZn0BmPK7R6+H6mmrWlvkwkeyZnmY4Giek6wCUOBy0Fhdy+wXLUBH8ZjTIswOD9EWi7JvW2di9i0tLFnFXywVcV11FS2EBd2/rZjyRzBVgnwDumw2sNbkIvSX5+WxsbaEmz82bk8d4cOceRhMJiu12Ligo4PraKqrcLl44OsrNr2+lJxJBFQIFwfH3lBIsJKaUNHg8XF1RxsbWFoZicZ49MsS+6WleHA2ybzrEhtYW3lNcxDcuXs2mnbvpiURzEZJr5uKsHcCq+YReg8fDAxeupNrt4ke9/Tx+8DCGlKwqKqS9rhZNEfxq+Ci/Daazmk1R5tRRppToloVDVXmvr4T3V1ZgWJKf9x+h+9gUmhDctHQJH11cx2Asxn07ds90wDysO9Dmv3A2z5LzCb1Cm50HV7dS4XLy6IFD/PzIIKaUfKi6ivU1Vfy4t5+tExNEdRNVETjV7IaUqhCoqooEXhoZ482JSS5ZtIjPLW9i88AQzw8O8eThXiK6zmeaGnnwwlZueWMLId1EEfMKkhnLmbqTGWX31YtXUeFysnlwmJ/2HSFpmtxQX0tHfS2bunfzSnCMpGmhKeKMwkQAmiJImhavBMfY1L2bjvpabqivJWma/LTvCJsHh6lwO/nq6lWYZu6mGnMGlikln25soMmbz56pEA/t3Y8FdCyuY31NFbdueZOheDwrgOQJn7mAG4rHuXXLm6yvqaJjcR0W8NDe/eyZCrGssIAbF9eh68b5A5YlJcu8+XywupKIYfDAzt0YUrKuqoIry3x89o1thHUDbRb+kJBR5ZJiu50ypxO3qpK0rBkJcjLThCCsG3z2jW1cWeZjXVUFhpQ8sHM3EcPgurpaGu02TNOc93tquQDLoaqsq6qg2G7nS7v2cDQeZ2m+h2urKvn63v2E9NSsQJlSoikKH2uo509KFlFot6MJQcIy6YtE+Y/+AfZNTZ+S3zQhCOkpvr53P5+/YBlvT4c4HI7w0L63uXdlC+tqq/nOrj1Ijwehquk0e648q8huY311NbunpnljbAKXprK+ppqXR4P0RaKzah5TSury8vjJ+/6UW5oaWV1cRJnLiVNVWZqfzzUV5Tx22SXcuLSBuHnq0pMiBH2RKC+PBllfU41LU3ljbILdU9P85dIlFNo0UtPTyHl4mJaLEGyrrEARsHlgiJhpUu12s8ybz1OHe5GzjNZNKVle4OXbl14MwG+DY3zvUA9vh8JICXmayodrq/nr+jo+vaQBKeHpnr5TeqkEfn10lH9e3UqZ08VgLMbmgSFWFBawbnE9T+7eix4KYcvPT3vYufCs62uqGYjG2D8dImmafKyhjhdHgwQTiVMCJYFiu507W5ajCsFjhw5z97ad9ESiuFQVt6ZiAU/19LFhx05Cus4NdTW0FHixThFGAggmErw4GuRjDXUkTZP90yEGYjE+0tSYfq5pokciZ+Rhynwz4AUFBRTabewPpRtV6nByWckiNg8M4Zil9ywpucJXyhKPh18MHeVHPf3YVeUdXiMAj6ax69g0D+8/iNdm4wpf6axC06GqbB4Y4rKSRZQ6nAzE0p1Y5HDQvKgY05JIw0APh9OAnYZonRdYumXxZ2WlSGDP1DRx0+SayjK2jE8S0vVZZYJLVWku8ALwxOEebIpyyusdqsKrwTFipskFBV48Nm1WORHSdbaMT3JNZRlx02TP1DQAa2uqZyob0jRJhUKn5WHz9qzVxUXEDIOD4QiWlKwp9xEYGZk1+x0HwOdyMp3SiejGnPrLlJK+SJRFDjv2OSqlmhAERkZYU+7DkpKD4QhRw+Dich+GPCFJWBb6aZD+GYMlAU1RqMtzkzBNBqIxnKpKo8fD9smpOUu/UqZDUVMUZBap3Mp4o25JrDku1xSF7ZNTNHo8OFWVgWiMhGlSn5+PTVHeIXalZf1/SC4YWFJS6nCgCoFuSYKJBNVuF1Mpfc4QBEiYJiPxBHmaSonTMatat6TE53Sy2JNHXzRKbI4hzPFQnErpVLtdBBMJdEuiKgo+t/t3OkeaZlaAzcuz8mwaIlOk0y1JscPOeDKJyII0k5bFvuk0l9y8tJGYcWoAUpbk3pXNSODN8cmZsvOsgAnBeDJJscOObkkiRrpGlqdpJ+2YbDhsXpwlMj9TmbiwKQopy8pq/KcIwWtjE7wdCnNlWSl/tbjupONBh6rwLxe1srzAy1sTk/xmdDSrwp4AUpaFLUMHKUsiADFbCcKyZgUsJzorTeYS05JoWdZDBDCWTPLogcOMJ5PcvryJLzQvp8btminJXFnu49uXvof3+krZNTXN1/bsJ2FaWVcrNEVgWuku0IRId8Rc9Hicw07i6cp8vCqRGfh6NA1VCKZ0nWK7/ZSi8XcyoqKwdWKCjTt2s3VikmurKriuphpNCNyayr0rW6hwOflBTx8bd+xiJJGYM8ueyHPFdjtTuo4qBB4tLTcSxtyZd0a4vguwMwdLCIKJJAB2VaHY4WAoFsPndGLPFOmyMbuisC8U4lv7D8wAKITgeLXr1yNBftrXz5SuZw2UBOyqis/pZCgWo9jhwK6mX3U0FsuKU49zWO48yzAZSSRwKCo1bjehlMFwLM7KQu+sZZWT3St5imkw3bKw5OktyjClZGWhl+FYnFDKoMbtxqGoDEejxLPwrHfom1xxlqoIdkxO4dZUGr0eFCF4JTjG2rIyUpbFubKUZbG2rIxXgmMoQtDo9eDWNLaPjs1r6n9eYNmEwivBMVQhaC7w4lAVfjF0lLXlZTjfJf7OlknAqSisLS/jF0NHcagKzQVeVAEvDQ7NZMezDpamCN6amMSUkiavl0pXuixyIBTiqvKyU84wL6TplsVV5WUcCIUYjMWodLlo8noxpMXWkdFz51nHs87zg8Ms8+bTkO9BE4If9vazvrY665mbk3HYmU7IOFWV9bXV/LC3H00IGvI9LPPm89yh3tPi0QUBSxGC5waHALi2qhK7qnIgFCaYSLC2zJd1KArSE6r1njw+UF3J+ysrThC+2Yfg2jIfwUSCA6EwdlXl2qpKAJ491DPvNV45qcEPxeIERoP4y3y0FHjZNnmM5waH+VTDYt6amGQqMx0/VwaLGgYrCgtYUVgw8/eoYWSt24psNq6tquT7Pb0kTJOLiot4n6+EF44MMBiJnB8TFknL4peDw1y2aBH3rGim/ZUudkweo7uokDtblvOFbd045uCKqZTOra+/ifuEsZtEMp5IZhU+ScvizpbldB87xo7JYwgB96xoJqrrPN/TS9IwstJXC15WFsDWiUleCQYpcTrYsLIF3bJ4/GAPUgg2rVo5J9lbUnI0nuBwOEJP5tMbjhLOYs5Ptyw2rVqJFILHD/agWxYbVrZQ4nTw0uAwrw+PzBuonIF1HLBHDh5mMBbj6vIybqivRVUEd721A6cquK91BV6bbd4k++7Q9dps3Ne6AqeafpaqCG6or+Xq8jIGwmG+vaM7Z0uQcgaWIgTjiSRf3rmXqGFyy9JG1pb7UIRgY/dugokEX2xtZnVxEXHTzJqHTuWFcdNkdXERX2xtJphIsLF7N4oQrC33cUtTI1Fd5/7XtjAWiy8oWGd8Z7uisD8UYsP2ndgUwT0rmrmq3EfcMHnycC/P9A9y2/ImNra24NFsxE9zXagE4qaJR7OxsbWF25Y38Uz/IE8e7iVumFxV7uOeFc1oQnDXy13snZjErqrzDZhZwZqe1xBICHZNTbFhxy50y+K+1hXctHQJKcvijfEJbn5tK5MpnZ+tuZw7mpdT6nAgxOw9JEhPwpQ6HNzRvJyfrbmcyZTOza9t5Y3xCVKWxU1Ll3Bf6wp00+Lul1+le2w8F8vBp2f1In9n4H7SW0zmPT57n6+Ev29aSlWem60Tkzxy4BB9kShx06TE6eBv6uu4vLSEo/E4PeEIw/EE48nkTNXUrWmUOBxUupw05HuocLl4dWycH/f1M55I4lJV6j153NLUyCWLihmMRPjmth28NDA0X486bpu6Otrvnw2spUBOdrgnTJOmfA8fra3m6ppqIobBfw8OExgZpfvYNIa0KLDZWObNp97jodzlpMhuw6aomSxnciylMxJP0BeJ8HYozLSuowmFVUUF+MvL+EB1JR5N44X+I3x/z372T07i1LRcUXFTV0f7wdnA0khv9r4tF0+zpMSpCC50ubht1UoqPHlMJFMcCof5n+ERfjsaJGQYKJkamXbCpgDDsjCkREqJBXg1jfeW+fjzynIa8/NZ5LBzNBrl4W3dbB0dJaobudyJ8TBwR1dHuzErmfs7A9XAfwKX5OrJlmkiwxGua6jj5pUt5NvtM+l/73SI7mNT9IQjjCYSRDNhmKdplDnTIbiqqDBTPUg3OZxK8diuPWw+1Ispcz5g3wp8uKujfTCrzJfZ1PQEcBngmr8QE1ipFLHMhMA1dbW8v76OhkIvBXY7HpvtlMJRSklE15lOpeiZCvGrvn7+t/9Ipkqb0517ceB14Maujva+05YJ/s7AJ0lvcLo8J4DpOno4TErXMaSk1OVicYGXSk8eJU4nHrt9RhdZUhJJpRhPJBiOROmdDjEWi6MpykyZOIf2KvDdro72p7LSEbMAVgJcT/pIgML5AiYNAz3jYRKBRZqX5KzS4Z3LvnNoU6SPUHi2q6N9PGvRlQVoeRny/8y8K5qmmQbsHJafgUczJB49bYV6GqCtAr5FeiOU44xJ3zAwwuGzDVgS2AJ8rqujvfuM5fxpAqaQPgXkZs50m12Gw84iYF3AY8DTXR3tp/3AXOy+LwfWkT7womK+HMbC7Fg9CmwAftnV0T6Sk4HiPEFblAHsjPhMHl8rlXsPexTY0NXRPpGLMlROzd8ZuBj4d9L7f06Lz7Jd+pMlL3UDf9fV0f5WLmt2C2IZfXZLRtSeHoed4QLZjL0OPDKbXjrvwMoA5gPWkz4SwLfAHDYG3AP8V1dHe3Ah3mfBz8/KHObjzZR9bl8gDnsI2ASEujraF2wi/KweY+fvDKwGvpPhM+c8OSyR4aVbuzrat5+N9p+rM/9uzGTNS+cMSV0/2SL/LcCjXR3tT5zNdp/L0yRLgY+Q3oNcPieHpT1sBHgAeKaro33sbLf5nJ5TegKf3Q/8wxwh+a/RwcH7bR7PgvLSeQvWu4BbQvpgMD9wfP5+GvgN8E+5OCxsvvZ/E/RwCN5TuoAAAAAASUVORK5CYIIu003d";
            default: return null;
        }
    }

    /**
     * Returns version data as JSON text, not a parsed object: an array holding one object with
     * major 1 and minor 0 for every known index, and null otherwise. Callers that need numbers
     * must parse this string themselves.
     */
    @Override
    public String getJsonVersion(int index,byte apiVersion) {
        new StringBuilder().append("getJsonVersion AuthenticatorIndex : ").append(index);
        if(apiVersion == 1) {
            switch (index) {
                case 1: return "[{\"major\":1,\"minor\":0}]";
                case 2: return "[{\"major\":1,\"minor\":0}]";
                case 3: return "[{\"major\":1,\"minor\":0}]";
                default: return null;
            }
        }
        switch (index) {
            case 1: return "[{\"major\":1,\"minor\":0}]";
            case 2: return "[{\"major\":1,\"minor\":0}]";
            case 3: return "[{\"major\":1,\"minor\":0}]";
            case 4: return "[{\"major\":1,\"minor\":0}]";
            case 5: return "[{\"major\":1,\"minor\":0}]";
            case 6: return "[{\"major\":1,\"minor\":0}]";
            default: return null;
        }
    }

    /**
     * Returns 10 for each known index in either table and 0 otherwise. The value goes into a
     * short, so any replacement code must stay within -32768..32767.
     */
    @Override
    public short getKeyProtection(int index,byte apiVersion) {
        new StringBuilder().append("getKeyProtection AuthenticatorIndex : ").append(index);
        if(apiVersion == 1) {
            switch (index) {
                case 1: return 10;
                case 2: return 10;
                case 3: return 10;
                default: return 0;
            }
        }

        switch (index) {
            case 1: return 10;
            case 2: return 10;
            case 3: return 10;
            case 4: return 10;
            case 5: return 10;
            case 6: return 10;
            default: return 0;
        }
    }

    /**
     * Returns 1 for every known index in both tables and 0 for an unknown index. As in the other
     * short getters, the default of 0 is what tells the caller the index is outside the table.
     */
    @Override
    public short getMatcherProtection(int index,byte apiVersion) {
        new StringBuilder().append("getMatcherProtection AuthenticatorIndex : ").append(index);
        if(apiVersion == 1) {
            switch (index) {
                case 1: return 1;
                case 2: return 1;
                case 3: return 1;
                default: return 0;
            }
        }
        switch (index) {
            case 1: return 1;
            case 2: return 1;
            case 3: return 1;
            case 4: return 1;
            case 5: return 1;
            case 6: return 1;
            default: return 0;
        }
    }

    /**
     * Returns 1 for each known index and 0 for an index outside the selected table. A caller that
     * uses this as a loop bound does no iterations for an unknown index.
     */
    @Override
    public short getMaxKeyHandles(int index,byte apiVersion) {
        new StringBuilder().append("getMaxKeyHandles AuthenticatorIndex : ").append(index);
        if(apiVersion == 1) {
            switch (index) {
                case 1:
                    return 1;
                case 2:
                    return 1;
                case 3:
                    return 1;
                default:
                    return 0;
            }
        }

        switch (index) {
            case 1: return 1;
            case 2: return 1;
            case 3: return 1;
            case 4: return 1;
            case 5: return 1;
            case 6: return 1;
            default: return 0;
        }
    }

    /**
     * Returns the public key of the certificate stored for the index. Unlike the other getters
     * there is no version parameter: indexes 1 to 6 are always looked up in this one table. Any
     * other index returns null, and a literal that does not parse as X.509 raises a
     * CertificateException, which callers see through the declared Exception.
     */
    @Override
    public PublicKey getPubKeyFromCertByteArray(int index) throws Exception {
        new StringBuilder().append("getPubKeyFromCertByteArray AuthenticatorIndex : ").append(index);
        // Despite its name, this local holds the full encoded certificate. The key itself is only
        // taken out after parsing, in the last step.
        byte[] pubKey = null;
        // The lookup uses HexUtil.hexStringToByteArray, not the HexUtil.decode used in
        // getAttestationCerts. A literal edited in one method is not picked up by the other.
        switch (index) {
            case 1: pubKey = HexUtil.hexStringToByteArray("30820305308201eda00302010202143ac601234926806c9d22a374173c1a250ad7c5e9300d06092a864886f70d01010b050030123110300e06035504030c0750494e5f414e44301e170d3236313231373032343831355a170d3436313231323032343831355a30123110300e06035504030c0750494e5f414e4430820122300d06092a864886f70d01010105000382010f003082010a0282010100c0feb7a0bf9a81207082459ecaa7ebc6d833d25d33aac4987a7268bed56d48d69f7ae0015a5639e66880b4e1d58236a0847e093f8d18d2c19c5c32cf11023db23eb1baff88ad360f555f0abb89b0534dafb8e5cf6d346fdbf8a4beacb25352310cbc26e0a56e4e9b6996f1bc4ac8b01c639d0d356a47f3e399e582fbeae2626698120543cb6aea3f58ae0ab558f65bf5a7008ec8ffe21a61c861acfd066cb149cbe8ba2b3325a6e1f854095e470e7a3b339949085c44c1f991038087ee37b9567807095106983479b4fa842b0a6b97f79dd61e6c41b1d4b691707205dba02c8085fbd3f1a9af72eb751b97b2fc762febc681fe7c66a851517f9f01bc98f0e7970203010001a3533051301d0603551d0e04160414d8f31315f1a70b71e83b72b8a1dead5725785a16301f0603551d23041830168014d8f31315f1a70b71e83b72b8a1dead5725785a16300f0603551d130101ff040530030101ff300d06092a864886f70d01010b050003820101008a233148cbfd831ccaa616d008d6b0956bf90fb3168f5cde08d48ecc5d413753b137e35a03888b5c68907bedc352be86ca83a60e0001502331a0847b06d19bee0fefb9ec54cd15066ccfc9d933465e85fdfbbcfaacb2eb97a517fbe063eb7acd23465b78dd3ef5e01572a42cb4eeaa3ee21bb74dabdbfb182faa76765cef8292bb40e649911b42d950374b700956857722fd04bd1a8f553f8000f2c42e662b678ec4f86f94e8e3e28b6311feb4a9eace0b940cb068d4f40af7c1c252a080c23bd3f18a4755b10d210dcabf50ec8486d77bf30eaa2ba8127b91e7ed364adf6756c286344339dfc79aa07511788bc4c2ddc09605c7d48cc7406443b2b382c63f5e");
                break;
            case 2: pubKey = HexUtil.hexStringToByteArray("30820303308201eba003020102021471b7205716d6977cb32ba54cf925ccc944eaf88e300d06092a864886f70d01010b05003011310f300d06035504030c0646505f414e44301e170d3236313231373032343831365a170d3436313231323032343831365a3011310f300d06035504030c0646505f414e4430820122300d06092a864886f70d01010105000382010f003082010a0282010100cc7ff1c0ea592e803aecc866259955496714badd556458b6d23ffe8749534f6c5b33cce28b7997408395d19d23b52b5043ba2588c2238f291ada93b781da77f9d4fbe9172d346dba25004f8afebbe12fc0642424e1399df6b15568ba950b8bca9cc10dc39ce2694a7c0ba8675918c2c3204692bcf2ba68ed8775f154c2c531f1ce7740054b2fe7b267567c1374b9591ea7328439918194e05e9031a7f4d36b8a3cf9cc9ece6bbe0bef70c5dfd9a18cb314b8d76f8099f2f115df54f7d74e36993c6993aca3846ca333e9917a2cd468326221af538f628c40107c9fd7d2ebeece39052ae0f8e6e22556ff641bef33703531fceafe2f3b9cc3c6d3846ae251f21f0203010001a3533051301d0603551d0e0416041488d4d33933da9f8084cefbebcff02277257d4de7301f0603551d2304183016801488d4d33933da9f8084cefbebcff02277257d4de7300f0603551d130101ff040530030101ff300d06092a864886f70d01010b05000382010100b2a2a45b6a9185c859ca58cd008a5722cb8c7e9877b3c4431a3eb7b3b48ebe45a8637b3a78494dc9cb79b316cc834cbd0947e89a0012eec42b97cf4be51869882271f237b1fd39e77cb95de89e5b04916c2c2b6f9bf02901e4acf79d242116cba0eaac9bb62b5ef8417775ae069dde73821fa9177b7dd030a871e4b3ba2d07337b5efc39d65a860cca59a44c7c1617c7a94247b230fe58380e99499d2a8d9fc849e6ad531945150aa1665d3ceb2308fa42be6b89d379400eb1a4a8a4f2a598fb56c0550631eecb492aa2302b23d61ac3e201b2ec925037504406da0c0a4ba6f5ef7fca432c20b2478c07f157604e6adffaaa7dd659da9647868cf0084f0a5cc3");
                break;
            case 3: pubKey = HexUtil.hexStringToByteArray("308203553082023da003020102020900eaab47f390129a8d300d06092a864886f70d01010b05003060310b3009060355040613024b52310e300c0603550408130553656f756c311330110603550407130a596f6e6773616e2d677531173015060355040a130e4c472055706c757320436f72702e311330110603550403130a4c47204649444f204341301e170d3136303732333132303034345a170d3336303731383132303034345a305c310b3009060355040613024b52310e300c0603550408130553656f756c311330110603550407130a596f6e6773616e2d677531173015060355040a130e4c472055706c757320436f72702e310f300d0603550403140656505f414e4430820122300d06092a864886f70d01010105000382010f003082010a0282010100a273347cde8bffb56ad5c43e10debd0991ced738efb28d2326d6cbb2fc6d3298c9267401158a7e47827928b57f18283e9dd2bc55d8a056582d44244f4c237abd7ea38285beeddb3941eecf462dbdf3715e2aa4c9bc64a58da0b5a3f4039c9bbbde2b89ed28e1eeaf8997bc475820d8bf804fbda59880d901b48b3547de162edbf363688203867f5961a999ce21d463f7ea6817bb68fa19c1550356bc3705ad3965965d729cc1259107e683002804ed41c4b854ba9db192092189f220e775ecabc2a1ff811b30a9f8d39c71caa00333c4b04dfae3c7f6820a96a303bfc3f9df7ed5913e3bbad2c991d8f50f5300a00f7b7e6cb558ab680d03b4cac1975c5ca7630203010001a316301430120603551d130101ff040830060101ff020101300d06092a864886f70d01010b05000382010100369adae82ab673f2cfcd395ef95fcdecd08a72d9a59a44a8c3a452be0e9d0bef444f24330e5b1fd54aea9d659ebfdfb874d3cd5e7b728cbb959de1d78f34b6ed09b098d11d4b74bdd97f786bf6fa4101b0d2ed60f6eeecf2267cf6eb07343b14bec1eb3c147b473a4d2eab1348903a42d944f5ecf98303a8a185c554b649be1ab32d562f50da161cbd7d59a507284e08000a3a001e39ca8e62d42b7815b7afa95bb2da4c53abb44c77a9b8370026256efa953be8b43afacc0c3fb6f401b3c75fddcf8f8067457e7c93c456df56f8d3ba660b07bd027ea0ce7f4e86c7c93da138393933e27b53d5b53b9f47b0f1dee2da8cc1f7532d260add4529786270e64c8c");
                break;
            case 4: pubKey = HexUtil.hexStringToByteArray("308203553082023da003020102020900eaab47f390129a8e300d06092a864886f70d01010b05003060310b3009060355040613024b52310e300c0603550408130553656f756c311330110603550407130a596f6e6773616e2d677531173015060355040a130e4c472055706c757320436f72702e311330110603550403130a4c47204649444f204341301e170d3136303732333132303130315a170d3336303731383132303130315a305c310b3009060355040613024b52310e300c0603550408130553656f756c311330110603550407130a596f6e6773616e2d677531173015060355040a130e4c472055706c757320436f72702e310f300d0603550403140649505f414e4430820122300d06092a864886f70d01010105000382010f003082010a0282010100c21df226fc3761d1ec79c5dd28ebae282bff74bdb4a6562d57eaa7aabc5e7bb10eecda98867293c8040ff47e8e977939e5636c7a30002a5e23d9c6f7d95f8b2733b6c7496d832450d6edaaecae60e22a09235016f56dffcabfdbb1ea56d199f8b5b1f9f97a51acd4026a50f48ca306feb3e5a20f4f70523bb120a0e6b832dd5910d56e2dea80430ff239f5cf3923f1bdae9252b5b590642f5f4a89b220af3816c963197b984841ae04e31809d488c14f25bb658cc4603710a85d3b85e7dc58304ec491fee031ac2171676a22a0a2da5a3eb78b4dcc9d734254d2c7287355a77f9bb84a0befe446f0e04193e5be3f5dccd98697836e37fc684975808712ee6b710203010001a316301430120603551d130101ff040830060101ff020101300d06092a864886f70d01010b050003820101000c3932460da71905c4b8a7d0cf30cb3454a0682a8003e9d6d1af21fae6bd4c414f9a76c3daadffb9f446efd94e47b82df7e649ce0b7da5f3ee8282362d2bbef85014de8c0cb8b5e3431adadc25a7868d0c67106f7d0a8406baeb29e3faec473def7bf71e66b595f3801a91ab42d5fd7ecd61f4a22456836c1269758d2320a817863d7cee47e72eb452af357711f713d72c456667323948b187ddd23a65a1d77365b4de4c51b743937db13df41e1dd4e34796df30f0f83056544a164bd07db8eba64e56445e0291e111559ca14ccfdd5fc4d098efd3ddacc9c41f7a8929ffbd4b973417049586a773454978de9983e5affe3ae269fa9fba065a8b4a7dd82f5363");
                break;
            case 5: pubKey = HexUtil.hexStringToByteArray("308203563082023ea003020102020900eaab47f390129a8f300d06092a864886f70d01010b05003060310b3009060355040613024b52310e300c0603550408130553656f756c311330110603550407130a596f6e6773616e2d677531173015060355040a130e4c472055706c757320436f72702e311330110603550403130a4c47204649444f204341301e170d3136303732333132303132305a170d3336303731383132303132305a305d310b3009060355040613024b52310e300c0603550408130553656f756c311330110603550407130a596f6e6773616e2d677531173015060355040a130e4c472055706c757320436f72702e3110300e060355040314074643505f414e4430820122300d06092a864886f70d01010105000382010f003082010a0282010100c89a9be50f367f161c3cbb860a6dd8777f080a4ba6a28b1d0ef933bf4387a8dc3907a73c6917ef5f7ae0183450752782172d0b8ca61d06e2c77fdee8f3f187e7ffca6ebee7d2a77d1700ca16187662f43e354f0fb5cc6770848fb73b1ea051286bfb1d2855b8131725fc80f86da854b5f60c04688e5eb2ec8c76313762594938056484a21b0cd7622bdf759adafd2ef16035c3c5a0e43c60904c4fcadc5bdf247b04126ab8ad576e442a3f12d6850197cfa6443c1c603a4d9f14281e6cd119dc1587c76952beff564b5bf114a789b47ee10eaaf9554fede048acc7252d27dced0e982c709f90fb3b500b6125ad071badb098142b697178d0b3a1da2527c0fa3b0203010001a316301430120603551d130101ff040830060101ff020101300d06092a864886f70d01010b050003820101007f54521f4a3125e6c8c740d9ab3eae4c295305f865ee28f5d975a24d420bb7d8c41f4d5b5899fc64c576e11e5e2fd9b1c8af8d8043c781a24a9f085412cfa0051068a234252aa965eed17f796db540832c85db8ac4bfc45d7db95008a752d751b5e1c9c822814089a6cfc41c0eba13794d64cfbd585f4c9adaffcaf5d976050a1f4c4b5cb69f7cc63a2ea17282803973c90f5cafb45664ed46202f5098354d6f69f37e3839c525faed65cc1209014f81d5752695fcb2c69c288d17a8decb5e8c3fa1b183d0117c2a56574f99c1d8ee4207d75d15d161769ed49978569febcee609f32b895a31b2145c47ea6bb9fe6cfb9e907913ad32619045ed324239d9eb0c");
                break;
            case 6: pubKey = HexUtil.hexStringToByteArray("30820305308201eda00302010202143ac601234926806c9d22a374173c1a250ad7c5e9300d06092a864886f70d01010b050030123110300e06035504030c0750494e5f414e44301e170d3236313231373032343831355a170d3436313231323032343831355a30123110300e06035504030c0750494e5f414e4430820122300d06092a864886f70d01010105000382010f003082010a0282010100c0feb7a0bf9a81207082459ecaa7ebc6d833d25d33aac4987a7268bed56d48d69f7ae0015a5639e66880b4e1d58236a0847e093f8d18d2c19c5c32cf11023db23eb1baff88ad360f555f0abb89b0534dafb8e5cf6d346fdbf8a4beacb25352310cbc26e0a56e4e9b6996f1bc4ac8b01c639d0d356a47f3e399e582fbeae2626698120543cb6aea3f58ae0ab558f65bf5a7008ec8ffe21a61c861acfd066cb149cbe8ba2b3325a6e1f854095e470e7a3b339949085c44c1f991038087ee37b9567807095106983479b4fa842b0a6b97f79dd61e6c41b1d4b691707205dba02c8085fbd3f1a9af72eb751b97b2fc762febc681fe7c66a851517f9f01bc98f0e7970203010001a3533051301d0603551d0e04160414d8f31315f1a70b71e83b72b8a1dead5725785a16301f0603551d23041830168014d8f31315f1a70b71e83b72b8a1dead5725785a16300f0603551d130101ff040530030101ff300d06092a864886f70d01010b050003820101008a233148cbfd831ccaa616d008d6b0956bf90fb3168f5cde08d48ecc5d413753b137e35a03888b5c68907bedc352be86ca83a60e0001502331a0847b06d19bee0fefb9ec54cd15066ccfc9d933465e85fdfbbcfaacb2eb97a517fbe063eb7acd23465b78dd3ef5e01572a42cb4eeaa3ee21bb74dabdbfb182faa76765cef8292bb40e649911b42d950374b700956857722fd04bd1a8f553f8000f2c42e662b678ec4f86f94e8e3e28b6311feb4a9eace0b940cb068d4f40af7c1c252a080c23bd3f18a4755b10d210dcabf50ec8486d77bf30eaa2ba8127b91e7ed364adf6756c286344339dfc79aa07511788bc4c2ddc09605c7d48cc7406443b2b382c63f5e");
                break;
        }
        // The early return stops a null byte array from reaching ByteArrayInputStream, whose
        // constructor would throw a NullPointerException.
        if(pubKey == null) return null;
        // The in-memory stream needs no closing of system resources, so it is left for garbage
        // collection once parsing ends.
        InputStream inputStream = new ByteArrayInputStream(pubKey);

        // "X.509" is the standard certificate type every Java platform must provide, so
        // getInstance should not throw here on a conforming runtime.
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        // The cast is valid because an X.509 factory returns X509Certificate objects.
        // generateCertificate reads one certificate from the start of the stream.
        X509Certificate cert = (X509Certificate)factory.generateCertificate(inputStream);
        // The returned key's algorithm follows the certificate contents, so callers should check
        // getAlgorithm() before casting to a specific key interface.
        return cert.getPublicKey();
    }

    /**
     * Returns 257 for version 1 and 259 for other versions, on each known index, and 0 for an
     * unknown index. Both values fit in the short return type, whose upper limit is 32767.
     */
    @Override
    public short getPublicKeyAlgAndEncoding(int index,byte apiVersion) {
        new StringBuilder().append("getPublicKeyAlgAndEncoding AuthenticatorIndex : ").append(index);
        if(apiVersion == 1) {
            switch (index) {
                case 1:
                    return 257;
                case 2:
                    return 257;
                case 3:
                    return 257;
                default:
                    return 0;
            }
        }
        // Long table. Its value differs from the version-1 table, so the same index reports a
        // different code when the version byte changes.
        switch (index) {
            case 1: return 259;
            case 2: return 259;
            case 3: return 259;
            case 4: return 259;
            case 5: return 259;
            case 6: return 259;
            default: return 0;
        }
    }

    /**
     * Returns 3 for each known index in either table and 0 for any other index. Because the cases
     * are per index, a change for one authenticator stays local to that case.
     */
    @Override
    public short getTCDisplay(int index,byte apiVersion) {
        new StringBuilder().append("getTCDisplay AuthenticatorIndex : ").append(index);
        if(apiVersion == 1) {
            switch (index) {
                case 1: return 3;
                case 2: return 3;
                case 3: return 3;
                default: return 0;
            }
        }
        switch (index) {
            case 1: return 3;
            case 2: return 3;
            case 3: return 3;
            case 4: return 3;
            case 5: return 3;
            case 6: return 3;
            default: return 0;
        }
    }

    /**
     * Returns title text, or null for an unknown index. For index 3 the two tables return
     * different titles, so the version byte matters here even for indexes both tables define.
     */
    @Override
    public String getTitle(int index,byte apiVersion) {
        new StringBuilder().append("getTitle AuthenticatorIndex : ").append(index);
        if(apiVersion == 1) {
            switch (index) {
                case 1: return "LG PIN TITLE";
                case 2: return "LG FINGER TITLE";
                case 3: return "LG FACE TITLE";
                default: return null;
            }
        }

        // Long table for every version byte other than 1. Indexes 4 and 5 share one title, and
        // indexes 1 and 6 share another.
        switch (index) {
            case 1: return "LG PIN TITLE";
            case 2: return "LG FINGER TITLE";
            case 3: return "LG VOICE TITLE";
            case 4: return "LG FACE TITLE";
            case 5: return "LG FACE TITLE";
            case 6: return "LG PIN TITLE";
            default: return null;
        }
    }

    /**
     * Returns the user-verification code from the trailing comments, with 0 for an unknown index.
     * The codes used, 2, 4, 8, 16 and 64, are each a distinct power of two, and index 6 repeats
     * index 1's value 4.
     */
    @Override
    public int getUserVerification(int index,byte apiVersion) {
        new StringBuilder().append("getUserVerification AuthenticatorIndex : ").append(index);
        if(apiVersion == 1) {
            switch (index) {
                case 1: return 4;//PIN
                case 2: return 2;//FINGERPRINT
                case 3: return 8;//VOICE
                default: return 0;
            }
        }
        // Long table. Indexes 4 and 5 exist only here, so a version-1 call for them falls to the
        // default 0.
        switch (index) {
            case 1: return 4;//PIN
            case 2: return 2;//FINGERPRINT
            case 3: return 8;//VOICE
            case 4: return 64;//IRIS
            case 5: return 16;//FACE
            case 6: return 4;//PIN
            default: return 0;
        }
    }

    /**
     * Builds the list of indexes currently on offer from the two flags. It ignores the version
     * byte entirely.
     */
    @Override
    public Integer[] getValidAuthenticatorIndex() {
        // The list is filled in ascending order because the loop below runs upward, so the
        // returned array is sorted.
        ArrayList<Integer> ret = new ArrayList<Integer>();
        // The loop runs over 1 to 6, but only cases 1, 2 and 6 exist. Indexes 3, 4 and 5 are never
        // added, whatever the flags or tables hold. Example: fingerprint on and biometric off
        // gives [1, 2]; both on gives [1, 2, 6].
        for(int i = 1;i<=6;i++) {
            switch (i) {
                // Index 1 is added unconditionally, so the result is never empty and holds between
                // one and three entries.
                case 1:
                    ret.add(i);//PIN
                    break;
                // Reads the flag set by setAllowFingerPrint. If that setter has not run yet, index
                // 2 is left out.
                case 2://FINGERPRINT
                    if(allowFingerPrint) ret.add(i);
                    break;
                // Index 6 is gated by allowBiometric, not by allowFingerPrint, even though its
                // trailing comment names PIN.
                case 6://PIN
                    if(allowBiometric) ret.add(i);
                    break;
            }
        }
        // Passing a zero-length array lets toArray allocate an Integer array of exactly the list's
        // size.
        return ret.toArray(new Integer[0]);
    }

    /**
     * Reports whether type appears in the same attestation-type array that getAttestationTypes
     * returns for this index and version. It checks by a linear scan for exact int equality. An
     * unknown index, a null array or a type not in the array gives false, and duplicate entries
     * make no difference.
     */
    @Override
    public boolean isAttestationTypeSupported(int index,int type,byte apiVersion) {
        new StringBuilder().append("isAttestationTypeSupported AuthenticatorIndex : ").append(index);
        new StringBuilder().append("isAttestationTypeSupported type : ").append(type);
        // Starting at null lets the version-1 if chain, which has no else, reach the null check
        // below for indexes outside 1 to 3.
        int[] verificationMethods = null;
        // Version 1 reads ATTESTATION_TYPES from ASMMetadataECC holders 1 to 3, the same fields
        // getAttestationTypes returns for version 1.
        if(apiVersion == 1) {
            if(index == 1) verificationMethods = ASMMetadataECC.index1.ATTESTATION_TYPES;
            else if(index == 2) verificationMethods = ASMMetadataECC.index2.ATTESTATION_TYPES;
            else if(index == 3) verificationMethods = ASMMetadataECC.index3.ATTESTATION_TYPES;
        } else {
            // Other versions read the verificationMethods field of ASMMetadata holders 1 to 6,
            // mirroring getAttestationTypes.
            switch (index) {
                case 1:
                    verificationMethods = ASMMetadata.index1.verificationMethods;
                    break;
                case 2:
                    verificationMethods = ASMMetadata.index2.verificationMethods;
                    break;
                case 3:
                    verificationMethods = ASMMetadata.index3.verificationMethods;
                    break;
                case 4:
                    verificationMethods = ASMMetadata.index4.verificationMethods;
                    break;
                case 5:
                    verificationMethods = ASMMetadata.index5.verificationMethods;
                    break;
                case 6:
                    verificationMethods = ASMMetadata.index6.verificationMethods;
                    break;
                // This early false handles an unknown index on the long-table path. The version-1
                // path relies on the null check instead.
                default: return false;
            }
        }
        // A holder whose array is null is treated the same as an unknown index, so the method
        // returns false instead of throwing.
        if(verificationMethods == null) return false;

        // Scans in array order and stops at the first match. Example: with an array {a, b}, asking
        // for b returns true on the second pass, and asking for c returns false once the loop
        // ends.
        for(int verificationMethod : verificationMethods) {
            if(type == verificationMethod) return true;
        }
        return false;
    }

    /**
     * Returns false for every index and every version byte. The listed cases and the default both
     * give false, so neither argument changes the result.
     */
    @Override
    public boolean isHasSetting(int index,byte apiVersion) {
        new StringBuilder().append("isHasSetting AuthenticatorIndex : ").append(index);
        // The explicit cases 1 to 6 give the same result as the default. Enabling a setting for
        // one authenticator means changing only that case's return.
        switch (index) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                return false;
            default:
                return false;
        }
    }

    /**
     * Returns true for each known index in either table and false for an unknown one. A false
     * result therefore can also mean that the index is invalid for the given version byte.
     */
    @Override
    public boolean isRoamingAuthenticator(int index,byte apiVersion) {
        new StringBuilder().append("isRoamingAuthenticator AuthenticatorIndex : ").append(index);
        if(apiVersion == 1) {
            switch (index) {
                case 1: return true;
                case 2: return true;
                case 3: return true;
                default: return false;
            }
        }
        switch (index) {
            case 1: return true;
            case 2: return true;
            case 3: return true;
            case 4: return true;
            case 5: return true;
            case 6: return true;
            default: return false;
        }
    }

    /**
     * Returns false for every input, and the version byte is not consulted. Making one
     * authenticator second-factor-only means giving its case its own return value.
     */
    @Override
    public boolean isSecondFactorOnly(int index,byte apiVersion) {
        new StringBuilder().append("isSecondFactorOnly AuthenticatorIndex : ").append(index);
        switch (index) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                return false;
            default:
                return false;
        }
    }

    /**
     * Returns true for each index in the selected table and false otherwise. No enrollment state
     * is checked: the answer depends only on whether the index exists for that version byte.
     */
    @Override
    public boolean isUserEnrolled(int index,byte apiVersion) {
        new StringBuilder().append("isUserEnrolled AuthenticatorIndex : ").append(index);
        if(apiVersion == 1) {
            switch (index) {
                case 1: return true;
                case 2: return true;
                case 3: return true;
                default: return false;
            }
        }

        switch (index) {
            case 1: return true;
            case 2: return true;
            case 3: return true;
            case 4: return true;
            case 5: return true;
            case 6: return true;
            default: return false;
        }
    }

    /**
     * Stores the flag that getValidAuthenticatorIndex reads for index 2. The change takes effect
     * on the next call to that method; an array returned earlier is not updated.
     */
    @Override
    public void setAllowFingerPrint(boolean allow) {
        new StringBuilder().append("setAllowFingerPrint : ").append(allow);
        // A plain field write with no synchronization, so a call from another thread is not
        // guaranteed to see the new value.
        allowFingerPrint = allow;
    }

    /**
     * Stores the flag that getValidAuthenticatorIndex reads for index 6. Like the fingerprint
     * setter, it must run before the index list is built.
     */
    @Override
    public void setAllowBiometric(boolean allow) {
        new StringBuilder().append("setAllowBiometric : ").append(allow);
        // Overwrites any earlier value, so the most recent call decides whether index 6 is listed.
        allowBiometric = allow;
    }

}
