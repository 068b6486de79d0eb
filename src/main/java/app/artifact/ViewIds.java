package app.artifact;

/**
 * Every field holds a distinct int value. The fields are static but not final, so they are not
 * compile-time constants: they cannot be used as switch case labels, and assigning to one changes
 * the value every later reader sees.
 */
public abstract class ViewIds {
    public static int A = 2131361969;
    public static int B = 2131361970;
    public static int C = 2131361971;
    public static int D = 2131361972;
    public static int E = 2131361973;
    public static int F = 2131361974;
    public static int G = 2131361975;
    public static int H = 2131361976;
    public static int I = 2131361977;
    public static int J = 2131361978;
    public static int K = 2131361979;
    public static int L = 2131361980;
    public static int M = 2131361981;
    public static int N = 2131361982;
    public static int O = 2131361983;
    public static int P = 2131361984;
    public static int Q = 2131361985;
    public static int R = 2131361986;
    public static int S = 2131361987;
    public static int T = 2131361988;
    public static int U = 2131361989;
    public static int V = 2131361990;
    public static int W = 2131361991;
    public static int X = 2131361992;
    public static int Y = 2131361993;
    public static int Z = 2131361994;
    /**
     * The lowercase single-letter fields a through z hold the lowest values, 2131361943 through
     * 2131361968, just below A at 2131361969. Declaration order here therefore does not follow
     * value order.
     */
    public static int a = 2131361943;
    public static int a0 = 2131361995;
    public static int b = 2131361944;
    public static int b0 = 2131361996;
    public static int c = 2131361945;
    /**
     * c0 is 2131361998; 2131361997 is skipped, and no field in this class holds it.
     */
    public static int c0 = 2131361998;
    public static int d = 2131361946;
    public static int d0 = 2131361999;
    public static int e = 2131361947;
    public static int e0 = 2131362000;
    public static int f = 2131361948;
    public static int f0 = 2131362001;
    public static int g = 2131361949;
    public static int g0 = 2131362002;
    public static int h = 2131361950;
    public static int h0 = 2131362003;
    public static int i = 2131361951;
    public static int i0 = 2131362004;
    public static int j = 2131361952;
    public static int j0 = 2131362005;
    public static int k = 2131361953;
    public static int k0 = 2131362006;
    public static int l = 2131361954;
    public static int l0 = 2131362007;
    public static int m = 2131361955;
    public static int m0 = 2131362008;
    public static int n = 2131361956;
    public static int n0 = 2131362009;
    public static int o = 2131361957;
    public static int o0 = 2131362010;
    public static int p = 2131361958;
    public static int p0 = 2131362011;
    public static int q = 2131361959;
    public static int q0 = 2131362012;
    public static int r = 2131361960;
    public static int r0 = 2131362013;
    public static int s = 2131361961;
    public static int s0 = 2131362014;
    public static int t = 2131361962;
    public static int t0 = 2131362015;
    public static int u = 2131361963;
    public static int u0 = 2131362016;
    public static int v = 2131361964;
    public static int v0 = 2131362017;
    public static int w = 2131361965;
    public static int w0 = 2131362018;
    public static int x = 2131361966;
    public static int x0 = 2131362019;
    public static int y = 2131361967;
    public static int y0 = 2131362020;
    public static int z = 2131361968;
    public static int z0 = 2131362021;
    /**
     * Each lowercase group with a digit suffix steps by one from a to z. For example, a1 is
     * 2131362048 and y1 is 2131362072, so z1 continues at 2131362073 and A1 follows at 2131362074.
     */
    public static int z1 = 2131362073;
    public static int z2 = 2131362125;
    public static int z3 = 2131362292;
    public static int A0 = 2131362022;
    public static int A1 = 2131362074;
    public static int A2 = 2131362126;
    public static int A3 = 2131362293;
    public static int B0 = 2131362023;
    public static int B1 = 2131362075;
    public static int B2 = 2131362127;
    public static int B3 = 2131362294;
    public static int C0 = 2131362024;
    public static int C1 = 2131362076;
    public static int C2 = 2131362128;
    public static int C3 = 2131362295;
    public static int D0 = 2131362025;
    public static int D1 = 2131362077;
    public static int D2 = 2131362129;
    public static int D3 = 2131362296;
    public static int E0 = 2131362026;
    public static int E1 = 2131362078;
    public static int E2 = 2131362130;
    public static int E3 = 2131362297;
    public static int F0 = 2131362027;
    public static int F1 = 2131362079;
    public static int F2 = 2131362131;
    public static int F3 = 2131362298;
    public static int G0 = 2131362028;
    public static int G1 = 2131362080;
    public static int G2 = 2131362132;
    public static int G3 = 2131362299;
    public static int H0 = 2131362029;
    public static int H1 = 2131362081;
    public static int H2 = 2131362133;
    public static int H3 = 2131362300;
    public static int I0 = 2131362030;
    public static int I1 = 2131362082;
    public static int I2 = 2131362134;
    public static int I3 = 2131362301;
    public static int J0 = 2131362031;
    public static int J1 = 2131362083;
    public static int J2 = 2131362135;
    public static int J3 = 2131362302;
    public static int K0 = 2131362032;
    public static int K1 = 2131362084;
    public static int K2 = 2131362136;
    public static int K3 = 2131362303;
    public static int L0 = 2131362033;
    public static int L1 = 2131362085;
    public static int L2 = 2131362137;
    /**
     * L3 is 2131362305; 2131362304 is skipped between K3 and L3.
     */
    public static int L3 = 2131362305;
    public static int M0 = 2131362034;
    public static int M1 = 2131362086;
    public static int M2 = 2131362138;
    public static int M3 = 2131362306;
    public static int N0 = 2131362035;
    public static int N1 = 2131362087;
    public static int N2 = 2131362139;
    public static int N3 = 2131362307;
    public static int O0 = 2131362036;
    public static int O1 = 2131362088;
    public static int O2 = 2131362140;
    public static int O3 = 2131362308;
    public static int P0 = 2131362037;
    public static int P1 = 2131362089;
    public static int P2 = 2131362141;
    public static int P3 = 2131362309;
    public static int Q0 = 2131362038;
    public static int Q1 = 2131362090;
    public static int Q2 = 2131362142;
    public static int Q3 = 2131362310;
    public static int R0 = 2131362039;
    public static int R1 = 2131362091;
    public static int R2 = 2131362143;
    /**
     * From R3 the values jump to 2131363204, far above Q3 at 2131362310, and run on through a4 and
     * b4 to 2131363214.
     */
    public static int R3 = 2131363204;
    public static int S0 = 2131362040;
    public static int S1 = 2131362092;
    public static int S2 = 2131362144;
    public static int S3 = 2131363205;
    public static int T0 = 2131362041;
    public static int T1 = 2131362093;
    public static int T2 = 2131362145;
    public static int T3 = 2131363206;
    public static int U0 = 2131362042;
    public static int U1 = 2131362094;
    public static int U2 = 2131362146;
    public static int U3 = 2131363207;
    public static int V0 = 2131362043;
    public static int V1 = 2131362095;
    public static int V2 = 2131362147;
    public static int V3 = 2131363208;
    public static int W0 = 2131362044;
    public static int W1 = 2131362096;
    public static int W2 = 2131362148;
    public static int W3 = 2131363209;
    public static int X0 = 2131362045;
    public static int X1 = 2131362097;
    public static int X2 = 2131362149;
    public static int X3 = 2131363210;
    public static int Y0 = 2131362046;
    public static int Y1 = 2131362098;
    public static int Y2 = 2131362150;
    public static int Y3 = 2131363211;
    public static int Z0 = 2131362047;
    public static int Z1 = 2131362099;
    public static int Z2 = 2131362151;
    public static int Z3 = 2131363212;
    public static int a1 = 2131362048;
    public static int a2 = 2131362100;
    public static int a3 = 2131362152;
    public static int a4 = 2131363213;
    public static int b1 = 2131362049;
    public static int b2 = 2131362101;
    public static int b3 = 2131362153;
    public static int b4 = 2131363214;
    public static int c1 = 2131362050;
    public static int c2 = 2131362102;
    public static int c3 = 2131362154;
    /**
     * c4 is 2131363216; 2131363215 is skipped.
     */
    public static int c4 = 2131363216;
    public static int d1 = 2131362051;
    public static int d2 = 2131362103;
    public static int d3 = 2131362155;
    public static int e1 = 2131362052;
    public static int e2 = 2131362104;
    public static int e3 = 2131362156;
    public static int f1 = 2131362053;
    public static int f2 = 2131362105;
    public static int f3 = 2131362157;
    public static int g1 = 2131362054;
    public static int g2 = 2131362106;
    public static int g3 = 2131362158;
    public static int h1 = 2131362055;
    public static int h2 = 2131362107;
    public static int h3 = 2131362159;
    public static int i1 = 2131362056;
    public static int i2 = 2131362108;
    public static int i3 = 2131362160;
    public static int j1 = 2131362057;
    public static int j2 = 2131362109;
    public static int j3 = 2131362161;
    public static int k1 = 2131362058;
    public static int k2 = 2131362110;
    public static int k3 = 2131362162;
    public static int l1 = 2131362059;
    public static int l2 = 2131362111;
    public static int l3 = 2131362163;
    public static int m1 = 2131362060;
    public static int m2 = 2131362112;
    public static int m3 = 2131362164;
    public static int n1 = 2131362061;
    public static int n2 = 2131362113;
    public static int n3 = 2131362165;
    public static int o1 = 2131362062;
    public static int o2 = 2131362114;
    public static int o3 = 2131362166;
    public static int p1 = 2131362063;
    public static int p2 = 2131362115;
    /**
     * p3 through z3 run from 2131362282 to 2131362292, well above o3 at 2131362166. A3 continues
     * at 2131362293.
     */
    public static int p3 = 2131362282;
    public static int q1 = 2131362064;
    public static int q2 = 2131362116;
    public static int q3 = 2131362283;
    public static int r1 = 2131362065;
    public static int r2 = 2131362117;
    public static int r3 = 2131362284;
    public static int s1 = 2131362066;
    public static int s2 = 2131362118;
    public static int s3 = 2131362285;
    public static int t1 = 2131362067;
    public static int t2 = 2131362119;
    public static int t3 = 2131362286;
    public static int u1 = 2131362068;
    public static int u2 = 2131362120;
    public static int u3 = 2131362287;
    public static int v1 = 2131362069;
    public static int v2 = 2131362121;
    public static int v3 = 2131362288;
    public static int w1 = 2131362070;
    public static int w2 = 2131362122;
    public static int w3 = 2131362289;
    public static int x1 = 2131362071;
    public static int x2 = 2131362123;
    public static int x3 = 2131362290;
    public static int y1 = 2131362072;
    public static int y2 = 2131362124;
    public static int y3 = 2131362291;
}
