/*
 * Supplies fixed tables of int ids as static int[] fields, plus static int fields whose small
 * values serve as positions into such tables. Nothing here computes anything: one static
 * initializer fills every field with literal values the first time the class is initialized, and
 * from then on callers only read the fields. A table and a position meant for it are separate
 * fields with no link in the code, so pairing them correctly rests with whoever reads them. Each
 * int[] object is created once and shared by every caller.
 */
package app.resources;

// Attribute id arrays and the index constants that point into them.
public final class ResourceIds {
    /**
     * The int fields are blank finals, set in the static block below rather than in their
     * declarations. Java therefore does not treat them as compile-time constants: other classes
     * read them at run time instead of copying the values into their own code, and they cannot be
     * used as case labels in a switch. Each holds a zero-based position, never negative here,
     * whose meaning depends on which table it is applied to.
     */
    public static final int A0;
    public static final int A2;
    public static final int A4;
    public static final int A5;
    public static final int A6;
    public static final int B0;
    public static final int B2;
    public static final int B4;
    public static final int B6;
    public static final int C0;
    public static final int C2;
    public static final int C3;
    public static final int C4;
    public static final int C5;
    public static final int C6;
    public static final int D0;
    public static final int D2;
    public static final int D3;
    public static final int D4;
    public static final int D5;
    public static final int D6;
    public static final int E0;
    public static final int E2;
    public static final int E5;
    public static final int E6;
    /**
     * F and the other single capitals down to Z that are declared here are plain ints, while A
     * through E and R through U further down are int[] tables. A single capital letter alone does
     * not tell the two kinds apart, so check the declaration before using one.
     */
    public static final int F;
    public static final int F0;
    public static final int F2;
    public static final int F3;
    public static final int F5;
    public static final int F6;
    public static final int G;
    public static final int G0;
    public static final int G2;
    public static final int G3;
    public static final int G5;
    public static final int G6;
    public static final int H;
    public static final int H0;
    public static final int H2;
    public static final int H5;
    public static final int H6;
    public static final int I;
    public static final int I0;
    public static final int I2;
    public static final int I4;
    public static final int I5;
    public static final int I6;
    public static final int J;
    public static final int J0;
    public static final int J1;
    public static final int J2;
    public static final int J3;
    public static final int J4;
    public static final int J5;
    public static final int J6;
    public static final int K;
    public static final int K0;
    public static final int K1;
    public static final int K2;
    public static final int K3;
    public static final int K4;
    public static final int K5;
    public static final int K6;
    public static final int L;
    public static final int L0;
    public static final int L2;
    public static final int L3;
    public static final int L4;
    public static final int L5;
    public static final int L6;
    public static final int M;
    public static final int M0;
    public static final int M2;
    public static final int M4;
    public static final int M5;
    public static final int M6;
    public static final int N;
    public static final int N0;
    public static final int N1;
    public static final int N2;
    public static final int N3;
    public static final int N4;
    public static final int N5;
    public static final int N6;
    public static final int O;
    public static final int O0;
    public static final int O2;
    public static final int O3;
    public static final int O4;
    public static final int O5;
    public static final int O6;
    public static final int P;
    public static final int P0;
    public static final int P3;
    public static final int P4;
    public static final int P6;
    public static final int Q;
    public static final int Q0;
    public static final int Q2;
    public static final int Q4;
    public static final int Q5;
    public static final int Q6;
    public static final int R0;
    public static final int R2;
    public static final int R4;
    public static final int R6;
    public static final int S0;
    public static final int S1;
    public static final int S2;
    public static final int S5;
    public static final int S6;
    public static final int T0;
    public static final int T1;
    public static final int T5;
    public static final int T6;
    public static final int U0;
    public static final int U1;
    public static final int U2;
    public static final int U5;
    public static final int U6;
    public static final int V;
    public static final int V0;
    public static final int V2;
    public static final int V5;
    public static final int V6;
    public static final int W;
    public static final int W0;
    public static final int W2;
    public static final int W5;
    public static final int W6;
    public static final int X;
    public static final int X0;
    public static final int X2;
    public static final int X5;
    public static final int X6;
    public static final int Y;
    public static final int Y0;
    public static final int Y2;
    public static final int Y5;
    public static final int Y6;
    public static final int Z;
    public static final int Z0;
    public static final int Z2;
    public static final int Z5;
    public static final int Z6;
    /**
     * Names such as a0 and a1 are ints unrelated to the int[] named a. Java keeps fields apart
     * only by their exact spelling, so similar names imply no grouping in the code.
     */
    public static final int a0;
    public static final int a1;
    public static final int a3;
    public static final int a6;
    public static final int a7;
    public static final int b0;
    public static final int b1;
    public static final int b3;
    public static final int b5;
    public static final int b6;
    public static final int b7;
    public static final int c0;
    public static final int c1;
    public static final int c5;
    public static final int c6;
    public static final int c7;
    public static final int d0;
    public static final int d1;
    public static final int d3;
    public static final int d5;
    public static final int d6;
    public static final int d7;
    public static final int e0;
    public static final int e1;
    public static final int e3;
    public static final int e5;
    public static final int e6;
    public static final int e7;
    public static final int f0;
    public static final int f1;
    public static final int f3;
    public static final int f5;
    public static final int f6;
    public static final int f7;
    public static final int g0;
    public static final int g1;
    public static final int g3;
    public static final int g5;
    public static final int g6;
    public static final int g7;
    public static final int h0;
    public static final int h1;
    public static final int h3;
    public static final int h5;
    public static final int h6;
    public static final int h7;
    public static final int i0;
    public static final int i1;
    public static final int i3;
    public static final int i5;
    public static final int i6;
    public static final int i7;
    public static final int j0;
    public static final int j1;
    public static final int j3;
    public static final int j5;
    public static final int j6;
    public static final int k0;
    public static final int k1;
    public static final int k3;
    public static final int k5;
    public static final int k6;
    public static final int k7;
    /**
     * The single lower-case ints l, m, n, o, p, q, r, s, v, w and x sit beside single-letter
     * arrays such as a, k, t and y. The compiler rejects an int where an int[] is expected, but it
     * cannot catch one position passed in place of another.
     */
    public static final int l;
    public static final int l0;
    public static final int l3;
    public static final int l4;
    public static final int l5;
    public static final int l6;
    public static final int l7;
    public static final int m;
    public static final int m0;
    public static final int m3;
    public static final int m5;
    public static final int m6;
    public static final int m7;
    public static final int n;
    public static final int n0;
    public static final int n5;
    public static final int n6;
    public static final int o;
    public static final int o0;
    public static final int o1;
    public static final int o2;
    public static final int o5;
    public static final int o6;
    public static final int p;
    public static final int p0;
    public static final int p1;
    public static final int p2;
    public static final int p3;
    public static final int p5;
    public static final int p6;
    public static final int q;
    public static final int q0;
    public static final int q2;
    public static final int q3;
    public static final int q5;
    public static final int q6;
    public static final int r;
    public static final int r1;
    public static final int r2;
    public static final int r3;
    public static final int r4;
    public static final int r5;
    public static final int r6;
    public static final int s;
    public static final int s1;
    public static final int s2;
    public static final int s3;
    public static final int s5;
    public static final int s6;
    public static final int t1;
    public static final int t2;
    public static final int t3;
    public static final int t5;
    public static final int t6;
    public static final int u3;
    public static final int u4;
    public static final int u5;
    public static final int u6;
    public static final int v;
    public static final int v2;
    public static final int v3;
    public static final int v4;
    public static final int v5;
    public static final int v6;
    public static final int w;
    public static final int w0;
    public static final int w2;
    public static final int w3;
    public static final int w4;
    public static final int w5;
    public static final int w6;
    public static final int x;
    public static final int x0;
    public static final int x2;
    public static final int x3;
    public static final int x4;
    public static final int x5;
    public static final int x6;
    public static final int y0;
    public static final int y2;
    public static final int y3;
    public static final int y4;
    public static final int y5;
    public static final int y6;
    public static final int z0;
    public static final int z2;
    public static final int z4;
    public static final int z5;
    public static final int z6;
    /**
     * Declaring an array field final fixes only the reference. Its elements can still be assigned
     * by any code, and such a write is seen by every reader of the field, because each field
     * refers to one shared array object created in the static block.
     */
    public static final int[] a;
    public static final int[] b;
    public static final int[] c;
    public static final int[] d;
    public static final int[] e;
    public static final int[] f;
    public static final int[] g;
    public static final int[] h;
    public static final int[] i;
    public static final int[] j;
    public static final int[] k;
    public static final int[] t;
    public static final int[] u;
    public static final int[] y;
    public static final int[] z;
    public static final int[] A;
    public static final int[] B;
    public static final int[] C;
    public static final int[] D;
    public static final int[] E;
    public static final int[] R;
    public static final int[] S;
    public static final int[] T;
    public static final int[] U;
    public static final int[] r0;
    public static final int[] s0;
    public static final int[] t0;
    public static final int[] u0;
    public static final int[] v0;
    public static final int[] l1;
    public static final int[] m1;
    public static final int[] n1;
    public static final int[] q1;
    public static final int[] u1;
    public static final int[] v1;
    public static final int[] w1;
    public static final int[] x1;
    public static final int[] y1;
    public static final int[] z1;
    public static final int[] A1;
    public static final int[] B1;
    public static final int[] C1;
    public static final int[] D1;
    public static final int[] E1;
    public static final int[] F1;
    public static final int[] G1;
    public static final int[] H1;
    public static final int[] I1;
    public static final int[] L1;
    public static final int[] M1;
    public static final int[] O1;
    public static final int[] P1;
    public static final int[] Q1;
    public static final int[] R1;
    public static final int[] V1;
    public static final int[] W1;
    public static final int[] X1;
    public static final int[] Y1;
    public static final int[] Z1;
    public static final int[] a2;
    public static final int[] b2;
    public static final int[] c2;
    public static final int[] d2;
    public static final int[] e2;
    public static final int[] f2;
    public static final int[] g2;
    public static final int[] h2;
    public static final int[] i2;
    public static final int[] j2;
    public static final int[] k2;
    public static final int[] l2;
    public static final int[] m2;
    public static final int[] n2;
    public static final int[] u2;
    public static final int[] P2;
    public static final int[] T2;
    public static final int[] c3;
    public static final int[] n3;
    public static final int[] o3;
    public static final int[] z3;
    public static final int[] A3;
    public static final int[] B3;
    public static final int[] E3;
    public static final int[] H3;
    public static final int[] I3;
    public static final int[] M3;
    public static final int[] Q3;
    public static final int[] R3;
    public static final int[] S3;
    public static final int[] T3;
    public static final int[] U3;
    public static final int[] V3;
    public static final int[] W3;
    public static final int[] X3;
    public static final int[] Y3;
    public static final int[] Z3;
    public static final int[] a4;
    public static final int[] b4;
    public static final int[] c4;
    public static final int[] d4;
    public static final int[] e4;
    public static final int[] f4;
    public static final int[] g4;
    public static final int[] h4;
    public static final int[] i4;
    public static final int[] j4;
    public static final int[] k4;
    public static final int[] m4;
    public static final int[] n4;
    public static final int[] o4;
    public static final int[] p4;
    public static final int[] q4;
    public static final int[] s4;
    public static final int[] t4;
    public static final int[] E4;
    public static final int[] F4;
    public static final int[] G4;
    public static final int[] H4;
    public static final int[] S4;
    public static final int[] T4;
    public static final int[] U4;
    public static final int[] V4;
    public static final int[] W4;
    public static final int[] X4;
    public static final int[] Y4;
    public static final int[] Z4;
    public static final int[] a5;
    public static final int[] B5;
    public static final int[] P5;
    public static final int[] R5;
    public static final int[] j7;
    public static final int[] n7;
    public static final int[] o7;
    public static final int[] p7;
    public static final int[] q7;
    public static final int[] r7;
    public static final int[] s7;
    public static final int[] t7;
    public static final int[] u7;
    public static final int[] v7;

    static {
        // Runs once, when the class is first initialized (for example on the first read of any
        // field), under the JVM's class-initialization lock. Java requires each blank final static
        // to be assigned exactly once in this block. A field declared above without an assignment
        // here fails to compile, and so does a second assignment to the same field.
        A0 = 4;
        A2 = 5;
        A4 = 6;
        A5 = 25;
        A6 = 34;
        B0 = 5;
        B2 = 6;
        B4 = 7;
        B6 = 35;
        C0 = 6;
        C2 = 7;
        // C3 and C5 both get 0, and 0 recurs for many other fields such as F, I4 and J1. Repeated
        // values are expected, because a value names only a slot, and slot 0 exists in any table
        // that is not empty.
        C3 = 0;
        C4 = 8;
        C5 = 0;
        C6 = 36;
        D0 = 7;
        D2 = 8;
        D3 = 1;
        D4 = 9;
        D5 = 1;
        D6 = 37;
        E0 = 8;
        E2 = 9;
        E5 = 2;
        E6 = 38;
        // F through Q take 0 through 11 in letter order. The same counting pattern restarts later
        // for V through Z (0 to 4) and for l through s (0 to 7).
        F = 0;
        F0 = 9;
        F2 = 10;
        F3 = 0;
        F5 = 3;
        F6 = 39;
        G = 1;
        G0 = 10;
        G2 = 11;
        G3 = 1;
        G5 = 4;
        G6 = 40;
        H = 2;
        H0 = 11;
        H2 = 12;
        H5 = 5;
        H6 = 41;
        I = 3;
        I0 = 12;
        I2 = 13;
        I4 = 0;
        I5 = 6;
        I6 = 42;
        J = 4;
        J0 = 13;
        J1 = 0;
        J2 = 14;
        J3 = 0;
        J4 = 1;
        J5 = 7;
        J6 = 43;
        K = 5;
        K0 = 14;
        K1 = 1;
        K2 = 15;
        K3 = 1;
        K4 = 2;
        K5 = 8;
        K6 = 44;
        L = 6;
        L0 = 15;
        L2 = 16;
        L3 = 2;
        L4 = 3;
        L5 = 9;
        L6 = 45;
        M = 7;
        M0 = 16;
        // M2 jumps to 19 straight after L2 = 16, so no field in this series holds 17 or 18. N2 and
        // O2 then continue at 20 and 21.
        M2 = 19;
        M4 = 4;
        M5 = 10;
        M6 = 46;
        N = 8;
        N0 = 17;
        N1 = 0;
        N2 = 20;
        N3 = 0;
        N4 = 5;
        // N5 = 12 and O5 = 14 follow M5 = 10, leaving 11 and 13 unnamed in this run of
        // capital-letter fields. The lower-case m5 and o5 set further down do take 11 and 13.
        N5 = 12;
        N6 = 47;
        O = 9;
        O0 = 18;
        O2 = 21;
        O3 = 1;
        O4 = 6;
        O5 = 14;
        O6 = 48;
        P = 10;
        P0 = 19;
        P3 = 2;
        P4 = 7;
        P6 = 49;
        Q = 11;
        Q0 = 20;
        // Q2 restarts at 0 after O2 = 21. R2 and S2 continue at 1 and 2, and U2 begins again at 1.
        Q2 = 0;
        Q4 = 8;
        Q5 = 0;
        Q6 = 50;
        R0 = 21;
        R2 = 1;
        R4 = 9;
        R6 = 51;
        S0 = 22;
        S1 = 0;
        S2 = 2;
        S5 = 0;
        S6 = 52;
        T0 = 23;
        T1 = 1;
        T5 = 1;
        T6 = 53;
        U0 = 24;
        U1 = 2;
        U2 = 1;
        U5 = 2;
        U6 = 54;
        V = 0;
        V0 = 25;
        V2 = 2;
        V5 = 3;
        V6 = 55;
        W = 1;
        W0 = 26;
        W2 = 3;
        W5 = 4;
        W6 = 56;
        X = 2;
        X0 = 27;
        X2 = 4;
        X5 = 5;
        X6 = 57;
        Y = 3;
        Y0 = 28;
        // Y2 = 6 follows X2 = 4, so 5 is skipped in this series. Z2 = 7 then resumes counting by
        // one.
        Y2 = 6;
        Y5 = 6;
        Y6 = 58;
        Z = 4;
        Z0 = 29;
        Z2 = 7;
        Z5 = 7;
        // Z6 = 61 breaks the run that a6 through z6 and then A6 through Y6 form, climbing by one
        // from 8 to 58. No field here holds 59 or 60. a7 through i7 pick up again at 62 and end at
        // 70.
        Z6 = 61;
        a0 = 5;
        a1 = 30;
        a3 = 8;
        a6 = 8;
        a7 = 62;
        b0 = 6;
        b1 = 31;
        b3 = 9;
        // b5 = 0 starts a run that rises by one per letter through z5 = 24 and ends with A5 = 25,
        // which was assigned near the top of this block.
        b5 = 0;
        b6 = 9;
        b7 = 63;
        c0 = 7;
        c1 = 32;
        c5 = 1;
        c6 = 10;
        c7 = 64;
        d0 = 8;
        d1 = 33;
        d3 = 0;
        d5 = 2;
        d6 = 11;
        d7 = 65;
        e0 = 9;
        e1 = 34;
        e3 = 1;
        e5 = 3;
        e6 = 12;
        e7 = 66;
        f0 = 10;
        f1 = 35;
        f3 = 2;
        f5 = 4;
        f6 = 13;
        f7 = 67;
        g0 = 11;
        g1 = 36;
        g3 = 3;
        g5 = 5;
        g6 = 14;
        g7 = 68;
        h0 = 12;
        h1 = 37;
        h3 = 4;
        h5 = 6;
        h6 = 15;
        h7 = 69;
        i0 = 13;
        i1 = 39;
        i3 = 5;
        i5 = 7;
        i6 = 16;
        i7 = 70;
        j0 = 14;
        j1 = 40;
        j3 = 6;
        j5 = 8;
        j6 = 17;
        k0 = 15;
        k1 = 41;
        k3 = 7;
        k5 = 9;
        k6 = 18;
        // k7 = 0 restarts counting after i7 = 70, the largest value in the block. A table read at
        // position i7 needs at least 71 entries. R5 below has exactly 71, while a one-entry table
        // such as b would throw ArrayIndexOutOfBoundsException.
        k7 = 0;
        l = 0;
        l0 = 16;
        l3 = 8;
        l4 = 0;
        l5 = 10;
        l6 = 19;
        l7 = 1;
        m = 1;
        m0 = 17;
        m3 = 9;
        m5 = 11;
        m6 = 20;
        m7 = 2;
        n = 2;
        n0 = 18;
        n5 = 12;
        n6 = 21;
        o = 3;
        o0 = 19;
        o1 = 0;
        o2 = 0;
        o5 = 13;
        o6 = 22;
        p = 4;
        p0 = 20;
        p1 = 1;
        p2 = 1;
        p3 = 0;
        p5 = 14;
        p6 = 23;
        q = 5;
        q0 = 21;
        q2 = 2;
        q3 = 1;
        q5 = 15;
        q6 = 24;
        r = 6;
        r1 = 0;
        r2 = 3;
        r3 = 2;
        r4 = 0;
        r5 = 16;
        r6 = 25;
        s = 7;
        s1 = 1;
        s2 = 4;
        s3 = 3;
        s5 = 17;
        s6 = 26;
        t1 = 2;
        t2 = 5;
        t3 = 4;
        t5 = 18;
        t6 = 27;
        u3 = 6;
        u4 = 0;
        u5 = 19;
        u6 = 28;
        v = 0;
        v2 = 0;
        v3 = 7;
        v4 = 1;
        v5 = 20;
        v6 = 29;
        w = 1;
        // w0 through z0 take 0 to 3, and A0 through Z0 above take 4 to 29, so together these
        // fields cover 0 through 29 with no gap. a0 onward then restart at 5.
        w0 = 0;
        w2 = 1;
        w3 = 8;
        w4 = 2;
        w5 = 21;
        w6 = 30;
        x = 2;
        x0 = 1;
        x2 = 2;
        x3 = 9;
        x4 = 3;
        x5 = 22;
        x6 = 31;
        y0 = 2;
        y2 = 3;
        y3 = 10;
        y4 = 4;
        y5 = 23;
        y6 = 32;
        z0 = 3;
        z2 = 4;
        z4 = 5;
        z5 = 24;
        z6 = 33;
        // a holds 29 ids in ascending order, so its valid positions are 0 to 28: a[0] is
        // 2130968658 and a[28] is 2130969964. Reading a[29] or beyond throws
        // ArrayIndexOutOfBoundsException.
        a = new int[]{2130968658, 2130968665, 2130968666, 2130968935, 2130968936, 2130968937, 2130968938, 2130968939,
                2130968940, 2130968980, 2130969012, 2130969013, 2130969050, 2130969181, 2130969189, 2130969198,
                2130969199, 2130969203, 2130969224, 2130969248, 2130969372, 2130969567, 2130969626, 2130969645,
                2130969646, 2130969808, 2130969812, 2130969950, 2130969964};
        // b and c each hold a single id, so position 0 is their only valid index. Any field above
        // with a value of 1 or more, such as G = 1, throws ArrayIndexOutOfBoundsException when
        // used on them.
        b = new int[]{16842931};
        c = new int[]{16843071};
        // d has length 0, so a loop over it runs zero times and reading any position, even 0,
        // throws ArrayIndexOutOfBoundsException. y, further down, is built the same way, but the
        // two are separate objects, so d == y is false.
        d = new int[0];
        e = new int[]{2130968658, 2130968665, 2130968868, 2130969181, 2130969812, 2130969964};
        f = new int[]{2130969080, 2130969230};
        g = new int[]{16842994, 2130968729, 2130968732, 2130969361, 2130969362, 2130969563, 2130969733, 2130969750};
        // h has the same six ids in the same order as U4, set near the end of this block. They are
        // still separate array objects: h == U4 is false while java.util.Arrays.equals(h, U4) is
        // true, and writing into one leaves the other unchanged.
        h = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        i = new int[]{16842960, 16843161};
        // j and i both contain 16843161, at position 1 in i and at position 0 in j. The same id
        // can sit at different positions depending on the table, so a position is only meaningful
        // together with its table.
        j = new int[]{16843161, 16843849, 16843850, 16843851};
        k = new int[]{16842964, 16843919, 16844096, 2130969050, 2130969081, 2130969351, 2130969352, 2130969798};
        t = new int[]{2130969789, 2130969790, 2130969794, 2130969795};
        u = new int[]{2130969347, 2130969348, 2130969349};
        y = new int[0];
        z = new int[]{16843033, 2130969778, 2130969948, 2130969949};
        A = new int[]{16843074, 2130969943, 2130969944, 2130969945};
        B = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        C = new int[]{16842804, 2130968651, 2130968652, 2130968653, 2130968654, 2130968655, 2130969029, 2130969030,
                2130969031, 2130969032, 2130969034, 2130969035, 2130969036, 2130969037, 2130969054, 2130969122,
                2130969158, 2130969167, 2130969276, 2130969354, 2130969862, 2130969917};
        // D is the longest table here, with 127 ids at positions 0 to 126. Every int field above
        // stays in range on it, since their values top out at 70. As in a, the ids rise in
        // ascending order.
        D = new int[]{16842839, 16842926, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584,
                2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968593,
                2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601,
                2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609,
                2130968610, 2130968611, 2130968616, 2130968624, 2130968625, 2130968626, 2130968627, 2130968650,
                2130968699, 2130968721, 2130968722, 2130968723, 2130968724, 2130968725, 2130968734, 2130968735,
                2130968807, 2130968818, 2130968881, 2130968882, 2130968883, 2130968885, 2130968886, 2130968887,
                2130968888, 2130968906, 2130968908, 2130968919, 2130968950, 2130969002, 2130969007, 2130969008,
                2130969015, 2130969020, 2130969041, 2130969042, 2130969046, 2130969047, 2130969049, 2130969198,
                2130969217, 2130969357, 2130969358, 2130969359, 2130969360, 2130969363, 2130969364, 2130969365,
                2130969366, 2130969367, 2130969368, 2130969369, 2130969370, 2130969371, 2130969596, 2130969597,
                2130969598, 2130969625, 2130969627, 2130969653, 2130969655, 2130969656, 2130969657, 2130969697,
                2130969703, 2130969705, 2130969706, 2130969766, 2130969767, 2130969825, 2130969885, 2130969887,
                2130969888, 2130969889, 2130969891, 2130969892, 2130969893, 2130969894, 2130969905, 2130969906,
                2130969967, 2130969968, 2130969970, 2130969971, 2130970013, 2130970028, 2130970029, 2130970030,
                2130970031, 2130970032, 2130970033, 2130970034, 2130970035, 2130970036, 2130970037};
        E = new int[]{2130968659, 2130968669, 2130968670, 2130968672, 2130968673, 2130968674, 2130969200, 2130969201,
                2130969445, 2130969575, 2130970011, 2130970012};
        R = new int[]{16843065, 2130969186, 2130969225, 2130969494, 2130969725, 2130969727, 2130969980, 2130969983,
                2130969988};
        S = new int[]{2130968667, 2130969050, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105,
                2130969106, 2130969190, 2130969487, 2130969566, 2130969589, 2130969591, 2130969592, 2130969667};
        T = new int[]{16843072, 2130969242};
        // U holds 24 ids. Its positions 14 through 20 hold the same seven ids, in the same order,
        // as the whole of a2 below, so U[14 + k] equals a2[k] for k from 0 to 6.
        U = new int[]{16843039, 16843040, 16843840, 2130968667, 2130968683, 2130968684, 2130968685, 2130968686,
                2130968687, 2130968689, 2130968690, 2130968691, 2130968692, 2130969174, 2130969397, 2130969398,
                2130969399, 2130969589, 2130969591, 2130969592, 2130969595, 2130969711, 2130969719, 2130969724};
        r0 = new int[]{2130968632};
        s0 = new int[]{2130969652, 2130969722};
        t0 = new int[]{16843071, 16843072, 2130968738, 2130968739, 2130968740, 2130968742, 2130968743, 2130968744,
                2130968941, 2130968942, 2130968944, 2130968945, 2130968947};
        u0 = new int[]{16843016, 2130968804, 2130968805, 2130968806};
        v0 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968810, 2130968811,
                2130968815, 2130968816, 2130968819, 2130968820, 2130968821, 2130968823, 2130968824, 2130968825,
                2130968826, 2130968827, 2130968828, 2130968829, 2130968834, 2130968835, 2130968836, 2130968838,
                2130968861, 2130968862, 2130968863, 2130968864, 2130968865, 2130968866, 2130968867, 2130969068,
                2130969188, 2130969204, 2130969209, 2130969671, 2130969711, 2130969719, 2130969729, 2130969907,
                2130969922};
        l1 = new int[]{2130968809, 2130968830, 2130968831, 2130968832, 2130969708, 2130969751, 2130969753};
        m1 = new int[]{2130969226, 2130969228, 2130969229};
        n1 = new int[]{2130968857, 2130968860};
        q1 = new int[]{2130968858, 2130969428, 2130969709};
        u1 = new int[]{2130968872, 2130968873, 2130968874, 2130968948, 2130969083, 2130969084, 2130969085, 2130969086,
                2130969087, 2130969088, 2130969089, 2130969090, 2130969099, 2130969169, 2130969448, 2130969682,
                2130969684, 2130969799, 2130969950, 2130969952, 2130969953, 2130969960, 2130969963, 2130969966};
        v1 = new int[]{2130969285, 2130969286};
        w1 = new int[]{16843173, 16843551, 16844359, 2130968633, 2130969272};
        x1 = new int[]{16843015, 2130968726, 2130968736, 2130968737};
        // y1 begins with 16842948, the only id in u7 at the end of the block. z1, B1, g2 and o4
        // also start with that id.
        y1 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
                16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
                16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968637, 2130968638,
                2130968678, 2130968679, 2130968680, 2130968802, 2130968930, 2130968931, 2130969028, 2130969138,
                2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146,
                2130969147, 2130969148, 2130969149, 2130969150, 2130969152, 2130969153, 2130969154, 2130969155,
                2130969156, 2130969176, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292,
                2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300,
                2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308,
                2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316,
                2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324,
                2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332,
                2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341,
                2130969342, 2130969345, 2130969350, 2130969544, 2130969545, 2130969605, 2130969614, 2130969623,
                2130969647, 2130969648, 2130969649, 2130969991, 2130969993, 2130969995, 2130970018};
        // z1 opens with the same id as y1, but its position 1 holds 16842965 where y1 has
        // 16842960. Every later entry is therefore read against a different layout from y1's.
        z1 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
                16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
                16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968678, 2130968679, 2130968680,
                2130968802, 2130968849, 2130968850, 2130968851, 2130968852, 2130968853, 2130968927, 2130968930,
                2130968931, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144,
                2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969152, 2130969153,
                2130969154, 2130969155, 2130969156, 2130969176, 2130969279, 2130969287, 2130969288, 2130969289,
                2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297,
                2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305,
                2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313,
                2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321,
                2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329,
                2130969330, 2130969331, 2130969332, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338,
                2130969339, 2130969340, 2130969341, 2130969342, 2130969345, 2130969346, 2130969350};
        A1 = new int[]{2130968933, 2130969619};
        // B1 shares most ids with y1, but it adds entries such as 16843189 and 16843190 and lacks
        // others such as 2130969305 and 2130969328. As a result, 16843551 sits at position 13 in
        // y1 but at position 15 in B1, so a position taken from one cannot be reused on the other.
        B1 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
                16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
                16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
                2130968637, 2130968638, 2130968678, 2130968679, 2130968680, 2130968802, 2130968926, 2130968930,
                2130968931, 2130968998, 2130969028, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142,
                2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150,
                2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969176, 2130969287, 2130969288,
                2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296,
                2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304,
                2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313,
                2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321,
                2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969329, 2130969330,
                2130969331, 2130969332, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339,
                2130969340, 2130969341, 2130969342, 2130969345, 2130969350, 2130969544, 2130969545, 2130969605,
                2130969614, 2130969623, 2130969649, 2130969993, 2130969995};
        C1 = new int[]{2130969271, 2130969797};
        // D1 starts with 16842931, the same id that b holds alone, so D1[0] == b[0] even though
        // the two tables differ in length.
        D1 = new int[]{16842931, 2130969282, 2130969283, 2130969284, 2130969333, 2130969343, 2130969344};
        E1 = new int[]{2130968648, 2130968974, 2130968975, 2130968976, 2130968977, 2130968978, 2130968979, 2130968981,
                2130968982, 2130968983, 2130969491};
        F1 = new int[]{2130968644, 2130968645, 2130968675, 2130968880, 2130969033, 2130969173, 2130969765, 2130969928};
        // G1 holds one id, 2130969050. That id also appears in a at position 12 and inside several
        // other tables such as k, S, H1 and L1, at a different position in most of them.
        G1 = new int[]{2130969050};
        H1 = new int[]{2130968871, 2130969050, 2130969091, 2130969188, 2130969729, 2130969744};
        I1 = new int[]{2130968681, 2130968682};
        L1 = new int[]{16842766, 2130968667, 2130968668, 2130968698, 2130969050, 2130969068, 2130969107, 2130969108,
                2130969188, 2130969202, 2130969447, 2130969643, 2130969671, 2130969711, 2130969719, 2130969729,
                2130970005};
        // M1's single id, 2130968681, is also I1[0], so reading position 0 gives the same value
        // from either table.
        M1 = new int[]{2130968681};
        O1 = new int[]{2130969259, 2130969355};
        P1 = new int[]{2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165};
        Q1 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969157, 2130969166, 2130969167, 2130969168,
                2130970001};
        R1 = new int[]{16843017, 16843264, 2130969170};
        V1 = new int[]{16842755, 16842960, 16842961};
        // W1 is V1 without its middle entry 16842960. 16842961 is therefore V1[2] but W1[1], and
        // V1 has three valid positions where W1 has two.
        W1 = new int[]{16842755, 16842961};
        X1 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
                16844049, 16844050, 16844051};
        Y1 = new int[]{16843173, 16844052};
        Z1 = new int[]{2130968635, 2130968693, 2130968717, 2130968949, 2130968971, 2130969218, 2130969219, 2130969220,
                2130969221, 2130969587, 2130969677, 2130969678, 2130969679, 2130970020};
        // a2 lists seven ids that also run consecutively inside U, from U[14] to U[20].
        a2 = new int[]{2130969397, 2130969398, 2130969399, 2130969589, 2130969591, 2130969592, 2130969595};
        b2 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
                16843560, 16843770, 16843840, 2130968973, 2130969172, 2130969544, 2130969546, 2130969991, 2130969993,
                2130969995};
        // c2 and e2 below have the same first 16 ids, positions 0 to 15, and the same length of
        // 21. From position 16 on they differ: c2 runs 2130970022 to 2130970026 while e2 runs
        // 2130970021 to 2130970025. So c2[16] is 2130970022, whereas in e2 that id is at position
        // 17.
        c2 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
                16843840, 2130968973, 2130969172, 2130969544, 2130969546, 2130969993, 2130969995, 2130970022,
                2130970023, 2130970024, 2130970025, 2130970026};
        d2 = new int[]{2130968973, 2130969028, 2130969172, 2130969269, 2130969546, 2130969605, 2130969608, 2130969609,
                2130969610, 2130969611, 2130969754, 2130969993};
        e2 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
                16843840, 2130968973, 2130969172, 2130969544, 2130969546, 2130969993, 2130969995, 2130970021,
                2130970022, 2130970023, 2130970024, 2130970025};
        f2 = new int[]{2130969172, 2130969546, 2130969547, 2130969548, 2130969577, 2130969579, 2130969580, 2130969998,
                2130969999, 2130970000, 2130970015, 2130970016, 2130970017};
        // g2 holds 76 ids, positions 0 to 75, so any int field in this class, even i7 = 70, is in
        // range on it.
        g2 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
                2130968678, 2130968679, 2130968680, 2130968802, 2130968930, 2130968931, 2130969176, 2130969287,
                2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295,
                2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303,
                2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311,
                2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319,
                2130969320, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328,
                2130969329, 2130969330, 2130969331, 2130969332, 2130969334, 2130969335, 2130969336, 2130969337,
                2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969345, 2130969350, 2130969446,
                2130969451, 2130969493, 2130969497};
        h2 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130969013, 2130969018, 2130969469, 2130969728};
        i2 = new int[]{16842931, 16842996, 16842997, 16843137};
        j2 = new int[]{2130969223, 2130969227};
        k2 = new int[]{16843436, 16843437};
        l2 = new int[]{2130968660, 2130968661, 2130968662, 2130968663};
        // m2 holds six consecutive ids, 2130969400 through 2130969405, so here an id's position
        // equals the id minus 2130969400. The a5 table shows that this shortcut does not hold for
        // a table with gaps.
        m2 = new int[]{2130969400, 2130969401, 2130969402, 2130969403, 2130969404, 2130969405};
        n2 = new int[]{16843296, 16843916, 2130969746, 2130969747, 2130969748, 2130969749};
        u2 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968667, 2130968668, 2130968958,
                2130969050, 2130969203, 2130969205, 2130969206, 2130969207, 2130969210, 2130969211, 2130969671,
                2130969711, 2130969719, 2130969800, 2130969801, 2130969965};
        P2 = new int[]{2130968808, 2130969708, 2130969753};
        T2 = new int[]{16843277, 2130968984, 2130968985, 2130968986, 2130968987, 2130969573, 2130969654, 2130970039,
                2130970040, 2130970041};
        c3 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969240, 2130969252, 2130969253, 2130969260,
                2130969261, 2130969265};
        n3 = new int[]{16843237, 2130968741, 2130968810, 2130968812, 2130968813, 2130968814, 2130968815, 2130969671,
                2130969711, 2130969719, 2130969791, 2130969800, 2130969801};
        o3 = new int[]{16843015, 2130968726, 2130968728, 2130968730, 2130968731, 2130968736, 2130968801, 2130968817,
                2130969071, 2130969077, 2130970006};
        z3 = new int[]{2130969792, 2130969793};
        A3 = new int[]{2130969014, 2130969016, 2130969017, 2130969019, 2130969277};
        B3 = new int[]{2130968736, 2130970006};
        // E3 is the pair 2130969711 and 2130969719. The same pair appears, adjacent and in this
        // order, inside larger tables such as v0, L1, u2 and R5, at a different position in each.
        E3 = new int[]{2130969711, 2130969719};
        H3 = new int[]{2130969931, 2130969932, 2130969933, 2130969984, 2130969985, 2130969986};
        I3 = new int[]{16843958, 16844159, 2130969354};
        // M3 matches I3 at positions 1 and 2 (16844159 and 2130969354) and differs only at
        // position 0, where it has 16842804 instead of 16843958.
        M3 = new int[]{16842804, 16844159, 2130969354};
        Q3 = new int[]{2130968859, 2130969270};
        R3 = new int[]{2130969373, 2130969375, 2130969566, 2130969809, 2130969951};
        S3 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        // S3's first five ids also appear in T3, but at positions 1, 2, 4, 5 and 6 there. S3's
        // last id, 16843232, is not in T3 at all.
        T3 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
                16843235, 16843236, 16843237, 16843375, 2130968592, 2130968612, 2130968614, 2130968634, 2130968934,
                2130969210, 2130969211, 2130969576, 2130969726, 2130969973};
        U3 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969642, 2130969802};
        V3 = new int[]{2130969498, 2130969499, 2130969500, 2130969501, 2130969502, 2130969503};
        W3 = new int[]{2130968637, 2130968638, 2130969028, 2130969543, 2130969545, 2130969605, 2130969647, 2130969648,
                2130969649, 2130969993};
        X3 = new int[]{2130969578, 2130969581};
        Y3 = new int[]{2130968642, 2130968972, 2130969279, 2130969504, 2130969544, 2130969730};
        Z3 = new int[]{2130968988, 2130969280};
        a4 = new int[]{2130969859, 2130969860, 2130969861};
        b4 = new int[]{16843093, 16843097, 16843173, 2130969396, 2130969711};
        c4 = new int[]{2130968667, 2130969050, 2130969238, 2130969239, 2130969244, 2130969245, 2130969249, 2130969250,
                2130969251, 2130969263, 2130969264, 2130969265, 2130969275, 2130969486};
        d4 = new int[]{2130969180, 2130969247, 2130969488, 2130969589, 2130969595};
        e4 = new int[]{16842931, 16842964, 16842973, 16843039, 2130968701, 2130969016, 2130969017, 2130969039,
                2130969050, 2130969180, 2130969239, 2130969241, 2130969243, 2130969244, 2130969245, 2130969246,
                2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258,
                2130969262, 2130969265, 2130969266, 2130969486, 2130969711, 2130969719, 2130969803, 2130969804,
                2130969805, 2130969806, 2130969974};
        f4 = new int[]{2130968856, 2130969858};
        g4 = new int[]{2130968649, 2130969025, 2130969026, 2130969027, 2130969353, 2130969442, 2130969450, 2130969549,
                2130969571, 2130969583, 2130969676, 2130969773, 2130969774, 2130969775, 2130969776, 2130969777,
                2130969975, 2130969976, 2130969977};
        h4 = new int[]{16843126, 16843465, 2130969586};
        i4 = new int[]{2130969788};
        j4 = new int[]{16842972, 16843551, 2130969321, 2130969544, 2130970018};
        // k4's single id, 2130969428, is also q1[1], so k4[0] == q1[1].
        k4 = new int[]{2130969428};
        m4 = new int[]{2130969495, 2130970010};
        n4 = new int[]{2130969588, 2130969594};
        o4 = new int[]{16842948, 16842987, 16842993, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113,
                2130969281, 2130969670, 2130969759, 2130969779};
        p4 = new int[]{2130969232};
        q4 = new int[]{2130968688};
        s4 = new int[]{16842970, 16843039, 16843296, 16843364, 2130968861, 2130968925, 2130968989, 2130969175,
                2130969212, 2130969278, 2130969650, 2130969651, 2130969693, 2130969694, 2130969807, 2130969816,
                2130970019};
        t4 = new int[]{2130968953, 2130968954, 2130968955, 2130968956, 2130968957, 2130968959, 2130968960, 2130968961,
                2130968962, 2130968963};
        // t0[8] and E4[0] are both 2130968941, but t0 skips 2130968943 and 2130968946 while E4
        // lists them. From that point the two no longer line up: 2130968947 is t0[12] but E4[6].
        E4 = new int[]{2130968941, 2130968942, 2130968943, 2130968944, 2130968945, 2130968946, 2130968947, 2130969711,
                2130969719, 2130969800, 2130969801};
        F4 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130969177, 2130969178, 2130969273, 2130969274,
                2130969496, 2130969929, 2130969930, 2130969934, 2130969935, 2130969936, 2130969940, 2130969941,
                2130969942, 2130969946, 2130969980, 2130969981, 2130969982, 2130969987};
        G4 = new int[]{2130969756, 2130969757, 2130969758};
        H4 = new int[]{16843039, 2130968613, 2130968639, 2130968664, 2130968667, 2130968668, 2130969050, 2130969443,
                2130969711, 2130969719};
        S4 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969626};
        T4 = new int[]{16842960, 2130968932};
        U4 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        V4 = new int[]{16843161};
        W4 = new int[]{2130968990};
        X4 = new int[]{16843044, 16843045, 16843074, 2130969732, 2130969772, 2130969821, 2130969822, 2130969826,
                2130969937, 2130969938, 2130969939, 2130969979, 2130969989, 2130969990};
        // Y4's only id, 2130970006, is also the last entry of both B3 and o3.
        Y4 = new int[]{2130970006};
        Z4 = new int[]{16842754, 16842994, 16843087};
        // a5 holds 26 ascending ids but skips 2130969842, 2130969852 and 2130969854. Past the
        // first gap, position no longer equals the id minus the first id. For example, 2130969843
        // minus 2130969829 gives 14, but a5[13] is 2130969843.
        a5 = new int[]{2130969829, 2130969830, 2130969831, 2130969832, 2130969833, 2130969834, 2130969835, 2130969836,
                2130969837, 2130969838, 2130969839, 2130969840, 2130969841, 2130969843, 2130969844, 2130969845,
                2130969846, 2130969847, 2130969848, 2130969849, 2130969850, 2130969851, 2130969853, 2130969855,
                2130969856, 2130969857};
        B5 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
                16843108, 16843692, 16844165, 2130969158, 2130969167, 2130969862, 2130969917};
        P5 = new int[]{2130969912};
        // R5 holds 71 ids, so its valid positions are 0 to 70, and position 70 holds 2130969815.
        R5 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968706, 2130968707,
                2130968708, 2130968709, 2130968710, 2130968711, 2130968712, 2130968713, 2130968714, 2130968715,
                2130968716, 2130968965, 2130968966, 2130968967, 2130968968, 2130968969, 2130968970, 2130969058,
                2130969059, 2130969060, 2130969061, 2130969062, 2130969063, 2130969064, 2130969065, 2130969072,
                2130969073, 2130969074, 2130969075, 2130969076, 2130969078, 2130969079, 2130969082, 2130969182,
                2130969183, 2130969184, 2130969185, 2130969194, 2130969195, 2130969196, 2130969197, 2130969599,
                2130969600, 2130969601, 2130969602, 2130969603, 2130969616, 2130969617, 2130969618, 2130969639,
                2130969640, 2130969641, 2130969711, 2130969719, 2130969781, 2130969782, 2130969783, 2130969784,
                2130969785, 2130969786, 2130969787, 2130969813, 2130969814, 2130969815};
        // j7 is an int[] even though a7 through i7, with the same digit, are ints. The compiler
        // rejects mixing the two kinds, so a mix-up shows at build time rather than at run time.
        j7 = new int[]{16842804, 2130969066, 2130969067};
        // n7 includes 2130968935 through 2130968940 in a row, the same six ids that a holds at
        // positions 3 to 8. In n7 they occupy positions 5 to 10.
        n7 = new int[]{16842927, 16843072, 2130968727, 2130968869, 2130968870, 2130968935, 2130968936, 2130968937,
                2130968938, 2130968939, 2130968940, 2130969372, 2130969374, 2130969444, 2130969486, 2130969564,
                2130969565, 2130969626, 2130969808, 2130969810, 2130969811, 2130969950, 2130969954, 2130969955,
                2130969956, 2130969957, 2130969958, 2130969959, 2130969961, 2130969962};
        o7 = new int[]{16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968667};
        // p7's first eleven ids are b2's entries from position 1 on, so p7[k] equals b2[k + 1] for
        // k from 0 to 10. Position 11 then differs: p7[11] is 2130969991 while b2[12] is
        // 2130968973.
        p7 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
                16843770, 16843840, 2130969991};
        q7 = new int[]{16842960, 2130968656, 2130968928, 2130968929, 2130969044, 2130969280, 2130969541, 2130969605,
                2130969780, 2130969992, 2130969994};
        r7 = new int[]{2130968932, 2130969663, 2130969664, 2130969665, 2130969666};
        s7 = new int[]{16842752, 16842970, 2130969590, 2130969593, 2130969927};
        t7 = new int[]{16842964, 2130968667, 2130968668};
        // u7 holds just 16842948, the first entry of y1, z1, B1, g2 and o4, and the second entry
        // of h2.
        u7 = new int[]{16842948};
        // v7 is the last field set. Because the JVM holds class initialization under a lock, no
        // other thread can read these fields until the whole block has finished, so callers never
        // see a partly filled set of values.
        v7 = new int[]{16842960, 16842994, 16842995};
    }
}
