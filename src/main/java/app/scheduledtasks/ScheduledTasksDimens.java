/*
 * Holds the feature's dimension ids as public static int fields. Every value lies between
 * 2131168536 and 2131168704, that is 0x7f070d18 to 0x7f070dc0, so all share the upper bits 0x7f07
 * and differ only in the low 16 bits. Each field's name repeats its value in hexadecimal. The
 * fields are not final, so they are read at run time instead of being folded into calling code,
 * and they cannot be used as switch case labels. Declaration order carries no meaning.
 */
package app.scheduledtasks;

// Dimension resource ids of the scheduled tasks feature.
public abstract class ScheduledTasksDimens {

    /**
     * 2131168566 = 0x7f070000 (2131165184) + 0xd36 (3382); changing either the name or the value
     * without the other breaks their match.
     */
    public static int dimen_7f070d36 = 2131168566;

    /**
     * Declared second but 62 above the field before it: 2131168628 − 2131168566 = 0xd74 − 0xd36.
     * Declaration order and value order differ throughout the class.
     */
    public static int dimen_7f070d74 = 2131168628;

    public static int dimen_7f070d37 = 2131168567;

    public static int dimen_7f070d75 = 2131168629;

    public static int dimen_7f070d38 = 2131168568;

    public static int dimen_7f070d76 = 2131168630;

    public static int dimen_7f070d39 = 2131168569;

    public static int dimen_7f070d77 = 2131168631;

    public static int dimen_7f070d3a = 2131168570;

    public static int dimen_7f070d78 = 2131168632;

    public static int dimen_7f070d3b = 2131168571;

    public static int dimen_7f070d79 = 2131168633;

    /**
     * In value, 0x7f070d3b (2131168571) is followed here by 0x7f070d3d (2131168573), a step of 2,
     * so a field's value cannot be found by counting from a neighbour.
     */
    public static int dimen_7f070d3d = 2131168573;

    public static int dimen_7f070d7a = 2131168634;

    public static int dimen_7f070d3e = 2131168574;

    public static int dimen_7f070d7b = 2131168635;

    public static int dimen_7f070d3f = 2131168575;

    public static int dimen_7f070d7c = 2131168636;

    public static int dimen_7f070d40 = 2131168576;

    /**
     * 2131168639 = 0x7f070d7f. Since each name encodes its own value, two fields could share a
     * value only if they shared a name, which Java forbids.
     */
    public static int dimen_7f070d7f = 2131168639;

    public static int dimen_7f070d41 = 2131168577;

    public static int dimen_7f070d80 = 2131168640;

    public static int dimen_7f070d42 = 2131168578;

    public static int dimen_7f070d82 = 2131168642;

    public static int dimen_7f070d43 = 2131168579;

    public static int dimen_7f070d85 = 2131168645;

    public static int dimen_7f070d46 = 2131168582;

    /**
     * 0x7f070d87 is 2131168647: 0xd87 − 0xd74 = 19, added to 2131168628.
     */
    public static int dimen_7f070d87 = 2131168647;

    public static int dimen_7f070d47 = 2131168583;

    public static int dimen_7f070d88 = 2131168648;

    public static int dimen_7f070d49 = 2131168585;

    public static int dimen_7f070d8a = 2131168650;

    public static int dimen_7f070d4a = 2131168586;

    public static int dimen_7f070d8d = 2131168653;

    public static int dimen_7f070d4b = 2131168587;

    public static int dimen_7f070d8e = 2131168654;

    public static int dimen_7f070d4c = 2131168588;

    public static int dimen_7f070d8f = 2131168655;

    public static int dimen_7f070d4d = 2131168589;

    public static int dimen_7f070d91 = 2131168657;

    public static int dimen_7f070d4e = 2131168590;

    public static int dimen_7f070d93 = 2131168659;

    public static int dimen_7f070d4f = 2131168591;

    public static int dimen_7f070d94 = 2131168660;

    public static int dimen_7f070d50 = 2131168592;

    public static int dimen_7f070d96 = 2131168662;

    public static int dimen_7f070d51 = 2131168593;

    public static int dimen_7f070d98 = 2131168664;

    public static int dimen_7f070d52 = 2131168594;

    public static int dimen_7f070d99 = 2131168665;

    public static int dimen_7f070d53 = 2131168595;

    public static int dimen_7f070d9a = 2131168666;

    /**
     * 2131168536, or 0x7f070d18, is the smallest value in the class; from here it heads a third
     * run, interleaved with values from 0x0d55 and from 0x0d9b upward.
     */
    public static int dimen_7f070d18 = 2131168536;

    public static int dimen_7f070d55 = 2131168597;

    public static int dimen_7f070d9b = 2131168667;

    public static int dimen_7f070d19 = 2131168537;

    public static int dimen_7f070d56 = 2131168598;

    public static int dimen_7f070d9d = 2131168669;

    public static int dimen_7f070d1a = 2131168538;

    public static int dimen_7f070d57 = 2131168599;

    public static int dimen_7f070d9e = 2131168670;

    public static int dimen_7f070d1b = 2131168539;

    public static int dimen_7f070d59 = 2131168601;

    public static int dimen_7f070d9f = 2131168671;

    public static int dimen_7f070d1c = 2131168540;

    public static int dimen_7f070d5a = 2131168602;

    public static int dimen_7f070da0 = 2131168672;

    public static int dimen_7f070d1d = 2131168541;

    public static int dimen_7f070d5b = 2131168603;

    public static int dimen_7f070da1 = 2131168673;

    public static int dimen_7f070d1e = 2131168542;

    public static int dimen_7f070d5c = 2131168604;

    public static int dimen_7f070da2 = 2131168674;

    public static int dimen_7f070d1f = 2131168543;

    public static int dimen_7f070d5d = 2131168605;

    public static int dimen_7f070da4 = 2131168676;

    public static int dimen_7f070d20 = 2131168544;

    public static int dimen_7f070d5f = 2131168607;

    public static int dimen_7f070da5 = 2131168677;

    public static int dimen_7f070d21 = 2131168545;

    public static int dimen_7f070d61 = 2131168609;

    /**
     * 2131168680 − 2131168628 = 52 = 0x34, so this is 0x7f070d74 + 0x34 = 0x7f070da8.
     */
    public static int dimen_7f070da8 = 2131168680;

    public static int dimen_7f070d23 = 2131168547;

    public static int dimen_7f070d62 = 2131168610;

    public static int dimen_7f070da9 = 2131168681;

    public static int dimen_7f070d24 = 2131168548;

    public static int dimen_7f070d63 = 2131168611;

    public static int dimen_7f070daa = 2131168682;

    public static int dimen_7f070d26 = 2131168550;

    public static int dimen_7f070d64 = 2131168612;

    public static int dimen_7f070dab = 2131168683;

    public static int dimen_7f070d27 = 2131168551;

    public static int dimen_7f070d65 = 2131168613;

    public static int dimen_7f070dac = 2131168684;

    public static int dimen_7f070d28 = 2131168552;

    public static int dimen_7f070d66 = 2131168614;

    public static int dimen_7f070dad = 2131168685;

    public static int dimen_7f070d2a = 2131168554;

    public static int dimen_7f070d67 = 2131168615;

    public static int dimen_7f070db0 = 2131168688;

    public static int dimen_7f070d2b = 2131168555;

    public static int dimen_7f070d68 = 2131168616;

    /**
     * 2131168694 = 0x7f070db6, ten below the largest value, 2131168704.
     */
    public static int dimen_7f070db6 = 2131168694;

    public static int dimen_7f070d2c = 2131168556;

    public static int dimen_7f070d69 = 2131168617;

    public static int dimen_7f070db7 = 2131168695;

    public static int dimen_7f070d2d = 2131168557;

    public static int dimen_7f070d6b = 2131168619;

    public static int dimen_7f070db8 = 2131168696;

    public static int dimen_7f070d2f = 2131168559;

    public static int dimen_7f070d6c = 2131168620;

    public static int dimen_7f070db9 = 2131168697;

    public static int dimen_7f070d30 = 2131168560;

    public static int dimen_7f070d6d = 2131168621;

    public static int dimen_7f070dba = 2131168698;

    /**
     * 0x7f070d31 = 2131168561 = 2131168536 + 25, that is 0xd18 + 0x19.
     */
    public static int dimen_7f070d31 = 2131168561;

    public static int dimen_7f070d6e = 2131168622;

    public static int dimen_7f070dbb = 2131168699;

    public static int dimen_7f070d32 = 2131168562;

    public static int dimen_7f070d6f = 2131168623;

    public static int dimen_7f070dbc = 2131168700;

    public static int dimen_7f070d33 = 2131168563;

    public static int dimen_7f070d70 = 2131168624;

    public static int dimen_7f070dbe = 2131168702;

    public static int dimen_7f070d34 = 2131168564;

    public static int dimen_7f070d71 = 2131168625;

    public static int dimen_7f070dbf = 2131168703;

    public static int dimen_7f070d35 = 2131168565;

    public static int dimen_7f070d72 = 2131168626;

    /**
     * 2131168704, or 0x7f070dc0, is the largest value; it sits 168 (0xa8) above the smallest,
     * 2131168536, so all ids fit within 0x7f070d18–0x7f070dc0.
     */
    public static int dimen_7f070dc0 = 2131168704;
}
