/*
 * Copies Android R.id values into public static int fields, one for each identifier: the uppercase
 * letters A to Z, the lowercase letters a to z, and a0 to g0, 59 in all. Each field takes its R.id
 * value when this class is initialized, so it holds whatever R.id held at that moment.
 */
package app.evvaren;

public abstract class ResIdSetE {
  /**
   * The field names mark the case: resIdUpperA holds R.id.A while resIdLowerA holds R.id.a, and
   * the two must not be swapped.
   */
  public static int resIdUpperA = R.id.A;

  public static int resIdUpperB = R.id.B;

  public static int resIdUpperC = R.id.C;

  public static int resIdUpperD = R.id.D;

  public static int resIdUpperE = R.id.E;

  public static int resIdUpperF = R.id.F;

  public static int resIdUpperG = R.id.G;

  public static int resIdUpperH = R.id.H;

  public static int resIdUpperI = R.id.I;

  public static int resIdUpperJ = R.id.J;

  public static int resIdUpperK = R.id.K;

  public static int resIdUpperL = R.id.L;

  public static int resIdUpperM = R.id.M;

  public static int resIdUpperN = R.id.N;

  public static int resIdUpperO = R.id.O;

  public static int resIdUpperP = R.id.P;

  public static int resIdUpperQ = R.id.Q;

  public static int resIdUpperR = R.id.R;

  public static int resIdUpperS = R.id.S;

  public static int resIdUpperT = R.id.T;

  public static int resIdUpperU = R.id.U;

  public static int resIdUpperV = R.id.V;

  public static int resIdUpperW = R.id.W;

  public static int resIdUpperX = R.id.X;

  public static int resIdUpperY = R.id.Y;

  public static int resIdUpperZ = R.id.Z;

  /**
   * The lowercase entries start here, with each letter followed by its 0-suffixed identifier up to
   * and including g.
   */
  public static int resIdLowerA = R.id.a;

  public static int resIdLowerA0 = R.id.a0;

  public static int resIdLowerB = R.id.b;

  public static int resIdLowerB0 = R.id.b0;

  public static int resIdLowerC = R.id.c;

  public static int resIdLowerC0 = R.id.c0;

  public static int resIdLowerD = R.id.d;

  public static int resIdLowerD0 = R.id.d0;

  public static int resIdLowerE = R.id.e;

  public static int resIdLowerE0 = R.id.e0;

  public static int resIdLowerF = R.id.f;

  public static int resIdLowerF0 = R.id.f0;

  public static int resIdLowerG = R.id.g;

  public static int resIdLowerG0 = R.id.g0;

  public static int resIdLowerH = R.id.h;

  /**
   * From h onward there are no 0-suffixed identifiers, so each letter has a single field.
   */
  public static int resIdLowerI = R.id.i;

  public static int resIdLowerJ = R.id.j;

  public static int resIdLowerK = R.id.k;

  public static int resIdLowerL = R.id.l;

  public static int resIdLowerM = R.id.m;

  public static int resIdLowerN = R.id.n;

  public static int resIdLowerO = R.id.o;

  public static int resIdLowerP = R.id.p;

  public static int resIdLowerQ = R.id.q;

  public static int resIdLowerR = R.id.r;

  public static int resIdLowerS = R.id.s;

  public static int resIdLowerT = R.id.t;

  public static int resIdLowerU = R.id.u;

  public static int resIdLowerV = R.id.v;

  public static int resIdLowerW = R.id.w;

  public static int resIdLowerX = R.id.x;

  public static int resIdLowerY = R.id.y;

  /**
   * These fields are not final, so assigning to one changes only this copy and leaves the R.id
   * value as it was.
   */
  public static int resIdLowerZ = R.id.z;
}
