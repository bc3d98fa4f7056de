/*
 * Defines a table of integer constants that other code reads by name; the class has no methods of
 * its own. The scalar ID_ fields hold small non-negative values from 0 to 73, and many of those
 * values repeat across fields. The IDS_ fields hold int arrays whose entries are either
 * eight-digit or ten-digit numbers, and two of those arrays are empty. Each field is a blank final
 * that gets its value once, inside the single static initializer, so nothing is set until the
 * class is initialized and nothing can be reassigned later. No assignment reads another field, so
 * the order of the assignments inside the block has no effect on the result.
 */
package app.res;

/**
 * The class is final, so it cannot be subclassed. It declares no constructor, so Java supplies a
 * public no-argument one, but an instance carries nothing because every member is static. The JVM
 * runs the static block once, under its class-initialization lock, the first time any field is
 * read, so every thread sees the fully assigned values.
 */
public final class ResourceIds2 {

	/**
	 * Declared without an initializer, so the compiler requires exactly one assignment in the
	 * static block; dropping or doubling an assignment stops compilation. Because the value is not
	 * a constant expression at the declaration, callers read it at run time rather than inlining
	 * it, and it cannot serve as a switch case label.
	 */
	public static final int ID_A0;
	public static final int ID_A1;
	/**
	 * Shares its value 0 with many other fields, such as ID_D6, ID_E1, ID_G and ID_l. Comparing a
	 * number against these fields with == therefore cannot tell which field it came from.
	 */
	public static final int ID_A4;
	public static final int ID_A7;
	public static final int ID_A8;
	public static final int ID_B0;
	public static final int ID_B3;
	public static final int ID_B4;
	public static final int ID_B7;
	public static final int ID_B8;
	public static final int ID_C0;
	public static final int ID_C3;
	public static final int ID_C4;
	public static final int ID_C7;
	public static final int ID_C8;
	public static final int ID_D0;
	public static final int ID_D3;
	public static final int ID_D4;
	public static final int ID_D6;
	public static final int ID_D7;
	public static final int ID_D8;
	public static final int ID_E0;
	public static final int ID_E1;
	public static final int ID_E3;
	public static final int ID_E4;
	public static final int ID_E6;
	public static final int ID_E7;
	public static final int ID_E8;
	public static final int ID_F0;
	public static final int ID_F1;
	public static final int ID_F3;
	public static final int ID_F5;
	public static final int ID_F6;
	public static final int ID_F7;
	public static final int ID_F8;
	/**
	 * Fields with a single letter after the prefix and no digit form their own group, declared in
	 * letter order. The static block gives this uppercase run the values 0 through 19.
	 */
	public static final int ID_G;
	public static final int ID_G0;
	public static final int ID_G3;
	public static final int ID_G6;
	public static final int ID_G7;
	public static final int ID_G8;
	public static final int ID_H;
	public static final int ID_H0;
	public static final int ID_H1;
	public static final int ID_H3;
	public static final int ID_H6;
	public static final int ID_H7;
	public static final int ID_H8;
	public static final int ID_I;
	public static final int ID_I1;
	public static final int ID_I3;
	public static final int ID_I6;
	public static final int ID_I7;
	public static final int ID_I8;
	public static final int ID_J;
	public static final int ID_J1;
	public static final int ID_J3;
	public static final int ID_J6;
	public static final int ID_J7;
	public static final int ID_J8;
	public static final int ID_K;
	public static final int ID_K5;
	public static final int ID_K6;
	public static final int ID_K7;
	public static final int ID_K8;
	public static final int ID_L;
	public static final int ID_L3;
	public static final int ID_L6;
	public static final int ID_L7;
	public static final int ID_L8;
	public static final int ID_M;
	public static final int ID_M3;
	public static final int ID_M5;
	public static final int ID_M6;
	public static final int ID_M7;
	public static final int ID_M8;
	public static final int ID_N;
	public static final int ID_N0;
	public static final int ID_N3;
	public static final int ID_N6;
	public static final int ID_N7;
	public static final int ID_N8;
	public static final int ID_O;
	public static final int ID_O0;
	public static final int ID_O3;
	public static final int ID_O6;
	public static final int ID_O7;
	public static final int ID_O8;
	public static final int ID_P;
	public static final int ID_P0;
	public static final int ID_P3;
	public static final int ID_P6;
	public static final int ID_P7;
	public static final int ID_Q;
	public static final int ID_Q0;
	public static final int ID_Q3;
	public static final int ID_Q5;
	public static final int ID_Q6;
	public static final int ID_Q7;
	public static final int ID_Q8;
	public static final int ID_R;
	public static final int ID_R0;
	public static final int ID_R3;
	public static final int ID_R5;
	public static final int ID_R6;
	public static final int ID_R7;
	public static final int ID_R8;
	public static final int ID_S;
	public static final int ID_S0;
	public static final int ID_S3;
	public static final int ID_S4;
	public static final int ID_S5;
	public static final int ID_S6;
	public static final int ID_S7;
	public static final int ID_S8;
	public static final int ID_T;
	public static final int ID_T0;
	public static final int ID_T2;
	public static final int ID_T3;
	public static final int ID_T4;
	public static final int ID_T5;
	public static final int ID_T6;
	public static final int ID_T7;
	public static final int ID_U;
	public static final int ID_U0;
	public static final int ID_U2;
	public static final int ID_U3;
	public static final int ID_U4;
	public static final int ID_U5;
	public static final int ID_U6;
	public static final int ID_U7;
	public static final int ID_V;
	public static final int ID_V0;
	public static final int ID_V2;
	public static final int ID_V4;
	public static final int ID_V5;
	public static final int ID_V6;
	public static final int ID_V7;
	public static final int ID_W;
	public static final int ID_W0;
	public static final int ID_W2;
	public static final int ID_W4;
	public static final int ID_W5;
	public static final int ID_W6;
	public static final int ID_W7;
	public static final int ID_X;
	public static final int ID_X0;
	public static final int ID_X2;
	public static final int ID_X3;
	public static final int ID_X4;
	public static final int ID_X5;
	public static final int ID_X6;
	public static final int ID_X7;
	public static final int ID_Y;
	public static final int ID_Y0;
	public static final int ID_Y2;
	public static final int ID_Y3;
	public static final int ID_Y4;
	public static final int ID_Y5;
	public static final int ID_Y6;
	public static final int ID_Y7;
	public static final int ID_Z;
	public static final int ID_Z0;
	public static final int ID_Z1;
	public static final int ID_Z2;
	public static final int ID_Z3;
	public static final int ID_Z4;
	public static final int ID_Z5;
	public static final int ID_Z6;
	public static final int ID_Z7;
	/**
	 * Lowercase names are declared after all uppercase ones, following character-code order, and
	 * the same order is kept among the array fields. The static block keeps this ordering for the
	 * scalar assignments.
	 */
	public static final int ID_a0;
	public static final int ID_a1;
	public static final int ID_a2;
	public static final int ID_a4;
	public static final int ID_a5;
	public static final int ID_a7;
	public static final int ID_a8;
	public static final int ID_b0;
	public static final int ID_b1;
	public static final int ID_b3;
	public static final int ID_b4;
	public static final int ID_b5;
	public static final int ID_b7;
	public static final int ID_b8;
	public static final int ID_c0;
	public static final int ID_c1;
	public static final int ID_c2;
	public static final int ID_c3;
	public static final int ID_c4;
	public static final int ID_c5;
	public static final int ID_c6;
	public static final int ID_c7;
	public static final int ID_c8;
	public static final int ID_d0;
	public static final int ID_d1;
	public static final int ID_d2;
	public static final int ID_d3;
	public static final int ID_d4;
	public static final int ID_d5;
	public static final int ID_d6;
	public static final int ID_d7;
	public static final int ID_d8;
	public static final int ID_e0;
	public static final int ID_e1;
	public static final int ID_e2;
	public static final int ID_e3;
	public static final int ID_e4;
	public static final int ID_e5;
	public static final int ID_e6;
	public static final int ID_e8;
	public static final int ID_f0;
	public static final int ID_f1;
	public static final int ID_f2;
	public static final int ID_f3;
	public static final int ID_f4;
	public static final int ID_f5;
	public static final int ID_f6;
	public static final int ID_f7;
	public static final int ID_f8;
	public static final int ID_g0;
	public static final int ID_g1;
	public static final int ID_g2;
	public static final int ID_g3;
	public static final int ID_g4;
	public static final int ID_g5;
	public static final int ID_g6;
	public static final int ID_g7;
	public static final int ID_g8;
	public static final int ID_h1;
	public static final int ID_h2;
	public static final int ID_h3;
	public static final int ID_h5;
	public static final int ID_h7;
	public static final int ID_h8;
	public static final int ID_i1;
	public static final int ID_i2;
	public static final int ID_i3;
	public static final int ID_i5;
	public static final int ID_i7;
	public static final int ID_i8;
	public static final int ID_j1;
	public static final int ID_j2;
	public static final int ID_j3;
	public static final int ID_j5;
	public static final int ID_j7;
	public static final int ID_j8;
	public static final int ID_k1;
	public static final int ID_k2;
	public static final int ID_k3;
	public static final int ID_k4;
	public static final int ID_k5;
	public static final int ID_k6;
	public static final int ID_k7;
	public static final int ID_k8;
	/**
	 * Starts the lowercase bare-letter group, which runs ID_l to ID_t and then ID_w to ID_y. The
	 * second run restarts its count at 0 instead of continuing from ID_t.
	 */
	public static final int ID_l;
	public static final int ID_l0;
	public static final int ID_l1;
	public static final int ID_l2;
	public static final int ID_l3;
	public static final int ID_l4;
	public static final int ID_l5;
	public static final int ID_l6;
	public static final int ID_l7;
	public static final int ID_l8;
	public static final int ID_m;
	public static final int ID_m0;
	public static final int ID_m1;
	public static final int ID_m2;
	public static final int ID_m3;
	public static final int ID_m5;
	public static final int ID_m6;
	public static final int ID_m7;
	public static final int ID_m8;
	public static final int ID_n;
	public static final int ID_n0;
	public static final int ID_n1;
	public static final int ID_n2;
	public static final int ID_n3;
	public static final int ID_n4;
	public static final int ID_n5;
	public static final int ID_n6;
	public static final int ID_n7;
	public static final int ID_n8;
	public static final int ID_o;
	public static final int ID_o0;
	public static final int ID_o1;
	public static final int ID_o2;
	public static final int ID_o3;
	public static final int ID_o4;
	public static final int ID_o5;
	public static final int ID_o6;
	public static final int ID_o7;
	public static final int ID_o8;
	public static final int ID_p;
	public static final int ID_p0;
	public static final int ID_p1;
	public static final int ID_p2;
	public static final int ID_p3;
	public static final int ID_p5;
	public static final int ID_p6;
	public static final int ID_p7;
	public static final int ID_p8;
	public static final int ID_q;
	public static final int ID_q0;
	public static final int ID_q1;
	public static final int ID_q2;
	public static final int ID_q3;
	public static final int ID_q5;
	public static final int ID_q6;
	public static final int ID_q7;
	public static final int ID_q8;
	public static final int ID_r;
	public static final int ID_r0;
	public static final int ID_r1;
	public static final int ID_r3;
	public static final int ID_r4;
	public static final int ID_r5;
	public static final int ID_r6;
	public static final int ID_r7;
	public static final int ID_r8;
	public static final int ID_s;
	public static final int ID_s0;
	public static final int ID_s1;
	public static final int ID_s2;
	public static final int ID_s3;
	public static final int ID_s4;
	public static final int ID_s5;
	public static final int ID_s6;
	public static final int ID_s8;
	public static final int ID_t;
	public static final int ID_t0;
	public static final int ID_t1;
	public static final int ID_t3;
	public static final int ID_t4;
	public static final int ID_t5;
	public static final int ID_t6;
	public static final int ID_t7;
	public static final int ID_t8;
	public static final int ID_u0;
	public static final int ID_u1;
	public static final int ID_u3;
	public static final int ID_u5;
	public static final int ID_u8;
	public static final int ID_v0;
	public static final int ID_v1;
	public static final int ID_v4;
	public static final int ID_v5;
	public static final int ID_v7;
	public static final int ID_v8;
	public static final int ID_w;
	public static final int ID_w0;
	public static final int ID_w1;
	public static final int ID_w3;
	public static final int ID_w4;
	public static final int ID_w5;
	public static final int ID_w7;
	public static final int ID_w8;
	public static final int ID_x;
	public static final int ID_x0;
	public static final int ID_x1;
	public static final int ID_x2;
	public static final int ID_x3;
	public static final int ID_x4;
	public static final int ID_x5;
	public static final int ID_x7;
	public static final int ID_x8;
	public static final int ID_y;
	public static final int ID_y0;
	public static final int ID_y1;
	public static final int ID_y2;
	public static final int ID_y3;
	public static final int ID_y5;
	public static final int ID_y7;
	public static final int ID_y8;
	public static final int ID_z0;
	public static final int ID_z1;
	public static final int ID_z2;
	public static final int ID_z3;
	public static final int ID_z7;
	public static final int ID_z8;
	/**
	 * final fixes which array object the field refers to, not the array's contents. Any code
	 * holding the reference can overwrite an element, and every later reader in the same class
	 * loader then sees the new value. A caller that needs an altered list has to work on a copy,
	 * such as one made with clone().
	 */
	public static final int[] IDS_A;
	public static final int[] IDS_A2;
	public static final int[] IDS_A3;
	public static final int[] IDS_A5;
	public static final int[] IDS_A6;
	public static final int[] IDS_B;
	public static final int[] IDS_B1;
	public static final int[] IDS_B2;
	public static final int[] IDS_B5;
	public static final int[] IDS_B6;
	public static final int[] IDS_C;
	public static final int[] IDS_C1;
	public static final int[] IDS_C2;
	public static final int[] IDS_C5;
	public static final int[] IDS_C6;
	public static final int[] IDS_D;
	public static final int[] IDS_D1;
	public static final int[] IDS_D2;
	public static final int[] IDS_D5;
	public static final int[] IDS_E;
	public static final int[] IDS_E2;
	public static final int[] IDS_E5;
	public static final int[] IDS_F;
	public static final int[] IDS_F2;
	public static final int[] IDS_F4;
	public static final int[] IDS_G1;
	public static final int[] IDS_G2;
	public static final int[] IDS_G4;
	public static final int[] IDS_G5;
	public static final int[] IDS_H2;
	public static final int[] IDS_H4;
	public static final int[] IDS_H5;
	public static final int[] IDS_I0;
	public static final int[] IDS_I2;
	public static final int[] IDS_I4;
	public static final int[] IDS_I5;
	public static final int[] IDS_J0;
	public static final int[] IDS_J2;
	public static final int[] IDS_J4;
	public static final int[] IDS_J5;
	public static final int[] IDS_K0;
	public static final int[] IDS_K1;
	public static final int[] IDS_K2;
	public static final int[] IDS_K3;
	public static final int[] IDS_K4;
	public static final int[] IDS_L0;
	public static final int[] IDS_L1;
	public static final int[] IDS_L2;
	public static final int[] IDS_L4;
	public static final int[] IDS_L5;
	public static final int[] IDS_M0;
	public static final int[] IDS_M1;
	public static final int[] IDS_M2;
	public static final int[] IDS_M4;
	public static final int[] IDS_N1;
	public static final int[] IDS_N2;
	public static final int[] IDS_N4;
	public static final int[] IDS_N5;
	public static final int[] IDS_O1;
	public static final int[] IDS_O2;
	public static final int[] IDS_O4;
	public static final int[] IDS_O5;
	public static final int[] IDS_P1;
	public static final int[] IDS_P2;
	public static final int[] IDS_P4;
	public static final int[] IDS_P5;
	public static final int[] IDS_P8;
	public static final int[] IDS_Q1;
	public static final int[] IDS_Q2;
	public static final int[] IDS_Q4;
	public static final int[] IDS_R1;
	public static final int[] IDS_R2;
	public static final int[] IDS_R4;
	public static final int[] IDS_S1;
	public static final int[] IDS_S2;
	public static final int[] IDS_T1;
	public static final int[] IDS_T8;
	public static final int[] IDS_U1;
	public static final int[] IDS_U8;
	public static final int[] IDS_V1;
	public static final int[] IDS_V3;
	public static final int[] IDS_V8;
	public static final int[] IDS_W1;
	public static final int[] IDS_W3;
	public static final int[] IDS_W8;
	public static final int[] IDS_X1;
	public static final int[] IDS_X8;
	public static final int[] IDS_Y1;
	public static final int[] IDS_Y8;
	public static final int[] IDS_Z8;
	public static final int[] IDS_a;
	public static final int[] IDS_a3;
	public static final int[] IDS_a6;
	public static final int[] IDS_a9;
	public static final int[] IDS_b;
	public static final int[] IDS_b2;
	public static final int[] IDS_b6;
	public static final int[] IDS_b9;
	public static final int[] IDS_c;
	public static final int[] IDS_d;
	public static final int[] IDS_e;
	public static final int[] IDS_e7;
	public static final int[] IDS_f;
	public static final int[] IDS_g;
	public static final int[] IDS_h;
	public static final int[] IDS_h0;
	public static final int[] IDS_h4;
	public static final int[] IDS_h6;
	public static final int[] IDS_i;
	public static final int[] IDS_i0;
	public static final int[] IDS_i4;
	public static final int[] IDS_i6;
	public static final int[] IDS_j;
	public static final int[] IDS_j0;
	public static final int[] IDS_j4;
	public static final int[] IDS_j6;
	public static final int[] IDS_k;
	public static final int[] IDS_k0;
	public static final int[] IDS_m4;
	public static final int[] IDS_p4;
	public static final int[] IDS_q4;
	public static final int[] IDS_r2;
	public static final int[] IDS_s7;
	public static final int[] IDS_t2;
	public static final int[] IDS_u;
	public static final int[] IDS_u2;
	public static final int[] IDS_u4;
	public static final int[] IDS_u6;
	public static final int[] IDS_u7;
	public static final int[] IDS_v;
	public static final int[] IDS_v2;
	public static final int[] IDS_v3;
	public static final int[] IDS_v6;
	public static final int[] IDS_w2;
	public static final int[] IDS_w6;
	public static final int[] IDS_x6;
	public static final int[] IDS_y4;
	public static final int[] IDS_y6;
	public static final int[] IDS_z;
	public static final int[] IDS_z4;
	public static final int[] IDS_z5;
	public static final int[] IDS_z6;

	static {
		// The uppercase fields with suffix 0 take 15 through 21 from ID_A0 to ID_G0. ID_H0 then
		// jumps to 23, so 22 appears nowhere in that run, and ID_N0 restarts the count at 0.
		ID_A0 = 15;
		// ID_A1 is 41, one past ID_z1 at 40. The lowercase suffix-1 fields climb from ID_a1 at 14
		// to that value, skipping 38 between ID_x1 and ID_y1.
		ID_A1 = 41;
		// The suffix-4 fields count in short runs that each restart at 0. ID_A4 to ID_E4 take 0 to
		// 4, ID_k4 and ID_l4 take 0 and 1, and ID_r4 to ID_t4 take 0 to 2.
		ID_A4 = 0;
		// ID_A7 to ID_Z7 rise by one from 5 to 30 with no gaps. For example, ID_M7 is the 13th
		// letter's field and gets 5 + 12 = 17.
		ID_A7 = 5;
		// The suffix-8 values run from ID_a8 at 31 through ID_z8 at 56, then continue at ID_A8
		// with 57. They skip 62 and 63 between ID_E8 at 61 and ID_F8 at 64, and end at ID_O8 with
		// 73, the largest scalar value here.
		ID_A8 = 57;
		ID_B0 = 16;
		// ID_B3 and ID_B4 both get 1, because the suffix-3 and suffix-4 runs start at the same
		// point. Equal numbers across suffix groups are common, so a value alone cannot identify
		// its field.
		ID_B3 = 1;
		ID_B4 = 1;
		ID_B7 = 6;
		ID_B8 = 58;
		ID_C0 = 17;
		ID_C3 = 2;
		ID_C4 = 2;
		ID_C7 = 7;
		ID_C8 = 59;
		ID_D0 = 18;
		ID_D3 = 3;
		ID_D4 = 3;
		// ID_D6 to ID_Z6 run unbroken from 0 to 22. The lowercase suffix-6 fields then form two
		// separate runs, ID_c6 to ID_g6 at 2 to 6 and ID_k6 to ID_t6 at 0 to 9.
		ID_D6 = 0;
		ID_D7 = 8;
		ID_D8 = 60;
		ID_E0 = 19;
		ID_E1 = 0;
		ID_E3 = 4;
		ID_E4 = 4;
		ID_E6 = 1;
		ID_E7 = 9;
		ID_E8 = 61;
		ID_F0 = 20;
		ID_F1 = 1;
		ID_F3 = 5;
		ID_F5 = 0;
		ID_F6 = 2;
		ID_F7 = 10;
		ID_F8 = 64;
		// ID_G to ID_Z take 0 to 19 in letter order. For example, ID_P, ten letters after ID_G,
		// gets 9.
		ID_G = 0;
		ID_G0 = 21;
		// The count of ID_B3 to ID_J3 goes 1, 2, 3, 4, 5 and then 7 here, so no field in this run
		// holds 6.
		ID_G3 = 7;
		ID_G6 = 3;
		ID_G7 = 11;
		ID_G8 = 65;
		ID_H = 1;
		// This is the 23 that leaves 22 unused after ID_G0 at 21.
		ID_H0 = 23;
		ID_H1 = 0;
		ID_H3 = 8;
		ID_H6 = 4;
		ID_H7 = 12;
		ID_H8 = 66;
		ID_I = 2;
		ID_I1 = 1;
		ID_I3 = 9;
		ID_I6 = 5;
		ID_I7 = 13;
		ID_I8 = 67;
		ID_J = 3;
		ID_J1 = 2;
		ID_J3 = 10;
		ID_J6 = 6;
		ID_J7 = 14;
		ID_J8 = 68;
		ID_K = 4;
		ID_K5 = 0;
		ID_K6 = 7;
		ID_K7 = 15;
		ID_K8 = 69;
		ID_L = 5;
		ID_L3 = 0;
		ID_L6 = 8;
		ID_L7 = 16;
		ID_L8 = 70;
		ID_M = 6;
		ID_M3 = 1;
		ID_M5 = 0;
		ID_M6 = 9;
		ID_M7 = 17;
		ID_M8 = 71;
		ID_N = 7;
		ID_N0 = 0;
		ID_N3 = 2;
		ID_N6 = 10;
		ID_N7 = 18;
		ID_N8 = 72;
		ID_O = 8;
		ID_O0 = 1;
		ID_O3 = 3;
		ID_O6 = 11;
		ID_O7 = 19;
		ID_O8 = 73;
		ID_P = 9;
		// ID_N0 is 0 and ID_O0 is 1, but ID_P0 is 3. Value 2 is skipped, and the run then climbs
		// by one to ID_Z0 at 13.
		ID_P0 = 3;
		ID_P3 = 4;
		ID_P6 = 12;
		ID_P7 = 20;
		ID_Q = 10;
		ID_Q0 = 4;
		ID_Q3 = 5;
		// ID_Q5 to ID_Z5 take 0 to 9. ID_a5 also takes 9, the same as ID_Z5, and the lowercase
		// suffix-5 run goes on to ID_t5 at 28.
		ID_Q5 = 0;
		ID_Q6 = 13;
		ID_Q7 = 21;
		// ID_Q8 restarts at 0, continuing as 1 and 2 for ID_R8 and ID_S8. These values are
		// unrelated to the 31-to-73 run of the other suffix-8 fields.
		ID_Q8 = 0;
		ID_R = 11;
		ID_R0 = 5;
		ID_R3 = 6;
		ID_R5 = 1;
		ID_R6 = 14;
		ID_R7 = 22;
		ID_R8 = 1;
		ID_S = 12;
		ID_S0 = 6;
		ID_S3 = 7;
		ID_S4 = 1;
		ID_S5 = 2;
		ID_S6 = 15;
		ID_S7 = 23;
		ID_S8 = 2;
		ID_T = 13;
		ID_T0 = 7;
		// ID_T2 to ID_Z2 take 0 to 6. The lowercase suffix-2 fields start their own run later at
		// ID_c2.
		ID_T2 = 0;
		ID_T3 = 8;
		ID_T4 = 2;
		ID_T5 = 3;
		ID_T6 = 16;
		ID_T7 = 24;
		ID_U = 14;
		ID_U0 = 8;
		ID_U2 = 1;
		ID_U3 = 9;
		ID_U4 = 3;
		ID_U5 = 4;
		ID_U6 = 17;
		ID_U7 = 25;
		ID_V = 15;
		ID_V0 = 9;
		ID_V2 = 2;
		ID_V4 = 4;
		ID_V5 = 5;
		ID_V6 = 18;
		ID_V7 = 26;
		ID_W = 16;
		ID_W0 = 10;
		ID_W2 = 3;
		ID_W4 = 5;
		ID_W5 = 6;
		ID_W6 = 19;
		ID_W7 = 27;
		ID_X = 17;
		ID_X0 = 11;
		ID_X2 = 4;
		ID_X3 = 0;
		ID_X4 = 6;
		ID_X5 = 7;
		ID_X6 = 20;
		ID_X7 = 28;
		ID_Y = 18;
		ID_Y0 = 12;
		ID_Y2 = 5;
		ID_Y3 = 1;
		ID_Y4 = 7;
		ID_Y5 = 8;
		ID_Y6 = 21;
		ID_Y7 = 29;
		ID_Z = 19;
		ID_Z0 = 13;
		ID_Z1 = 0;
		ID_Z2 = 6;
		ID_Z3 = 2;
		ID_Z4 = 8;
		ID_Z5 = 9;
		ID_Z6 = 22;
		ID_Z7 = 30;
		// The lowercase suffix-0 fields form two runs. ID_a0 to ID_g0 take 20 to 26, which
		// overlaps the uppercase values 20, 21 and 23, and ID_l0 to ID_z0 take 0 to 14.
		ID_a0 = 20;
		// The lowercase suffix-1 run starts at 14 here and climbs by one per letter. ID_z1 ends it
		// at 40, with ID_y1 skipping 38.
		ID_a1 = 14;
		ID_a2 = 1;
		ID_a4 = 3;
		ID_a5 = 9;
		// The lowercase suffix-7 run starts at 23, the same value as ID_S7. It reaches 26 at
		// ID_d7, and ID_f7 then restarts at 0.
		ID_a7 = 23;
		ID_a8 = 31;
		ID_b0 = 21;
		ID_b1 = 15;
		// ID_b3 starts the lowercase suffix-3 run at 0. The run climbs through ID_r3 at 16 before
		// ID_s3 jumps ahead.
		ID_b3 = 0;
		ID_b4 = 4;
		ID_b5 = 10;
		ID_b7 = 24;
		ID_b8 = 32;
		ID_c0 = 22;
		ID_c1 = 16;
		ID_c2 = 0;
		ID_c3 = 1;
		// ID_a4 and ID_b4 hold 3 and 4, but ID_c4 holds 6. Value 5 is absent from this short run,
		// which ends at ID_g4 with 10.
		ID_c4 = 6;
		ID_c5 = 11;
		ID_c6 = 2;
		ID_c7 = 25;
		ID_c8 = 33;
		ID_d0 = 23;
		ID_d1 = 17;
		ID_d2 = 1;
		ID_d3 = 2;
		ID_d4 = 7;
		ID_d5 = 12;
		ID_d6 = 3;
		ID_d7 = 26;
		ID_d8 = 34;
		ID_e0 = 24;
		ID_e1 = 18;
		ID_e2 = 2;
		ID_e3 = 3;
		ID_e4 = 8;
		ID_e5 = 13;
		ID_e6 = 4;
		ID_e8 = 35;
		ID_f0 = 25;
		ID_f1 = 19;
		ID_f2 = 3;
		ID_f3 = 4;
		ID_f4 = 9;
		ID_f5 = 14;
		ID_f6 = 5;
		ID_f7 = 0;
		ID_f8 = 36;
		ID_g0 = 26;
		ID_g1 = 20;
		ID_g2 = 4;
		ID_g3 = 5;
		ID_g4 = 10;
		ID_g5 = 15;
		ID_g6 = 6;
		ID_g7 = 1;
		ID_g8 = 37;
		ID_h1 = 21;
		ID_h2 = 5;
		ID_h3 = 6;
		ID_h5 = 16;
		ID_h7 = 2;
		ID_h8 = 38;
		ID_i1 = 22;
		ID_i2 = 6;
		ID_i3 = 7;
		ID_i5 = 17;
		ID_i7 = 3;
		ID_i8 = 39;
		ID_j1 = 23;
		ID_j2 = 7;
		ID_j3 = 8;
		ID_j5 = 18;
		ID_j7 = 4;
		ID_j8 = 40;
		ID_k1 = 24;
		ID_k2 = 8;
		ID_k3 = 9;
		ID_k4 = 0;
		ID_k5 = 19;
		ID_k6 = 0;
		ID_k7 = 5;
		ID_k8 = 41;
		ID_l = 0;
		ID_l0 = 0;
		ID_l1 = 25;
		ID_l2 = 9;
		ID_l3 = 10;
		ID_l4 = 1;
		ID_l5 = 20;
		ID_l6 = 1;
		ID_l7 = 6;
		ID_l8 = 42;
		ID_m = 1;
		ID_m0 = 1;
		ID_m1 = 26;
		ID_m2 = 10;
		ID_m3 = 11;
		ID_m5 = 21;
		ID_m6 = 2;
		ID_m7 = 7;
		ID_m8 = 43;
		ID_n = 2;
		ID_n0 = 2;
		ID_n1 = 27;
		ID_n2 = 11;
		ID_n3 = 12;
		ID_n4 = 0;
		ID_n5 = 22;
		ID_n6 = 3;
		ID_n7 = 8;
		ID_n8 = 44;
		ID_o = 3;
		ID_o0 = 3;
		ID_o1 = 28;
		ID_o2 = 12;
		ID_o3 = 13;
		ID_o4 = 1;
		ID_o5 = 23;
		ID_o6 = 4;
		ID_o7 = 9;
		ID_o8 = 45;
		ID_p = 4;
		ID_p0 = 4;
		ID_p1 = 29;
		// ID_o2 holds 12 and ID_p2 holds 15, so 13 and 14 belong to no suffix-2 field. ID_q2 ends
		// the run at 16.
		ID_p2 = 15;
		ID_p3 = 14;
		ID_p5 = 24;
		ID_p6 = 5;
		ID_p7 = 10;
		ID_p8 = 46;
		ID_q = 5;
		ID_q0 = 5;
		ID_q1 = 30;
		ID_q2 = 16;
		ID_q3 = 15;
		ID_q5 = 25;
		ID_q6 = 6;
		// ID_p7 is 10 and ID_q7 is 12, and ID_r7 then jumps to 14. Both 11 and 13 are missing from
		// this run.
		ID_q7 = 12;
		ID_q8 = 47;
		ID_r = 6;
		ID_r0 = 6;
		ID_r1 = 31;
		ID_r3 = 16;
		ID_r4 = 0;
		ID_r5 = 26;
		ID_r6 = 7;
		ID_r7 = 14;
		ID_r8 = 48;
		ID_s = 7;
		ID_s0 = 7;
		ID_s1 = 32;
		ID_s2 = 0;
		// ID_s3 jumps from ID_r3 at 16 to 19, leaving 17 and 18 unused. ID_t3 and ID_u3 continue
		// at 20 and 21.
		ID_s3 = 19;
		ID_s4 = 1;
		ID_s5 = 27;
		ID_s6 = 8;
		ID_s8 = 49;
		ID_t = 8;
		ID_t0 = 8;
		ID_t1 = 33;
		ID_t3 = 20;
		ID_t4 = 2;
		ID_t5 = 28;
		ID_t6 = 9;
		ID_t7 = 0;
		ID_t8 = 50;
		ID_u0 = 9;
		ID_u1 = 34;
		ID_u3 = 21;
		// ID_t5 holds 28, and ID_u5 jumps to 31, skipping 29 and 30. ID_v5 to ID_y5 continue up to
		// 35.
		ID_u5 = 31;
		ID_u8 = 51;
		ID_v0 = 10;
		ID_v1 = 35;
		ID_v4 = 0;
		ID_v5 = 32;
		ID_v7 = 0;
		ID_v8 = 52;
		ID_w = 0;
		ID_w0 = 11;
		ID_w1 = 36;
		ID_w3 = 0;
		ID_w4 = 1;
		ID_w5 = 33;
		ID_w7 = 1;
		ID_w8 = 53;
		ID_x = 1;
		ID_x0 = 12;
		ID_x1 = 37;
		ID_x2 = 0;
		ID_x3 = 1;
		ID_x4 = 2;
		ID_x5 = 34;
		ID_x7 = 2;
		ID_x8 = 54;
		ID_y = 2;
		ID_y0 = 13;
		// ID_x1 is 37 and ID_y1 is 39, leaving 38 unused. ID_z1 at 40 leads into ID_A1 at 41.
		ID_y1 = 39;
		ID_y2 = 1;
		ID_y3 = 2;
		ID_y5 = 35;
		ID_y7 = 3;
		ID_y8 = 55;
		ID_z0 = 14;
		ID_z1 = 40;
		ID_z2 = 2;
		ID_z3 = 3;
		ID_z7 = 4;
		ID_z8 = 56;
		// Holds 29 entries in ascending order. Each new int[] expression creates its own array, so
		// two IDS_ fields with the same entries are still distinct objects. For such a pair, == is
		// false while Arrays.equals is true.
		IDS_a = new int[] { 2130968650, 2130968657, 2130968658, 2130968875, 2130968876, 2130968877, 2130968878,
				2130968879, 2130968880, 2130968921, 2130968947, 2130968948, 2130968982, 2130969104, 2130969112,
				2130969118, 2130969119, 2130969123, 2130969137, 2130969161, 2130969280, 2130969407, 2130969459,
				2130969477, 2130969478, 2130969589, 2130969593, 2130969719, 2130969733 };
		// A single-element array. Its only entry, 16842931, also appears in IDS_T1, IDS_N2 and
		// IDS_R4.
		IDS_b = new int[] { 16842931 };
		IDS_c = new int[] { 16843071 };
		// An empty array of length 0. A for-each loop over it runs zero times, and reading index 0
		// throws ArrayIndexOutOfBoundsException.
		IDS_d = new int[0];
		// Five of its six entries also appear in IDS_a. The only exception is 2130968792, which
		// IDS_a lacks.
		IDS_e = new int[] { 2130968650, 2130968657, 2130968792, 2130969104, 2130969593, 2130969733 };
		IDS_f = new int[] { 2130969013, 2130969143 };
		IDS_g = new int[] { 16842994, 2130968722, 2130968725, 2130969269, 2130969270, 2130969399, 2130969536,
				2130969544 };
		// Has exactly the same six entries, in the same order, as IDS_w6. The two fields still
		// refer to separate arrays, so writing an element of one leaves the other unchanged.
		IDS_h = new int[] { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
		IDS_i = new int[] { 16842960, 16843161 };
		IDS_j = new int[] { 16843161, 16843849, 16843850, 16843851 };
		IDS_k = new int[] { 16842964, 16843919, 16844096, 2130968982, 2130969014, 2130969258, 2130969259,
				2130969260, 2130969579 };
		IDS_u = new int[] { 2130969570, 2130969571, 2130969575, 2130969576 };
		IDS_v = new int[] { 2130969255, 2130969256, 2130969257 };
		// A second empty array, separate from IDS_d. Both have length 0, but they are not the same
		// object.
		IDS_z = new int[0];
		IDS_A = new int[] { 16843033, 2130969559, 2130969716, 2130969717 };
		IDS_B = new int[] { 16843074, 2130969710, 2130969711, 2130969712 };
		IDS_C = new int[] { 16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667 };
		IDS_D = new int[] { 16842804, 2130968643, 2130968644, 2130968645, 2130968646, 2130968647, 2130968960,
				2130968961, 2130968962, 2130968963, 2130968965, 2130968966, 2130968967, 2130968968, 2130968986,
				2130969046, 2130969082, 2130969091, 2130969190, 2130969262, 2130969642, 2130969691 };
		// Holds 127 ascending entries. Two eight-digit values come first, followed by ten-digit
		// values starting at 2130968576. The run skips 2130968589, which appears instead in
		// IDS_G4.
		IDS_E = new int[] { 16842839, 16842926, 2130968576, 2130968577, 2130968578, 2130968579, 2130968580,
				2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588,
				2130968590, 2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597,
				2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605,
				2130968606, 2130968607, 2130968608, 2130968613, 2130968619, 2130968620, 2130968621, 2130968622,
				2130968641, 2130968695, 2130968714, 2130968715, 2130968716, 2130968717, 2130968718, 2130968727,
				2130968728, 2130968745, 2130968756, 2130968805, 2130968806, 2130968807, 2130968809, 2130968810,
				2130968811, 2130968812, 2130968837, 2130968839, 2130968861, 2130968890, 2130968938, 2130968943,
				2130968944, 2130968950, 2130968955, 2130968973, 2130968974, 2130968978, 2130968979, 2130968981,
				2130969118, 2130969135, 2130969265, 2130969266, 2130969267, 2130969268, 2130969271, 2130969272,
				2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969436,
				2130969437, 2130969438, 2130969458, 2130969460, 2130969482, 2130969484, 2130969485, 2130969486,
				2130969505, 2130969508, 2130969510, 2130969511, 2130969555, 2130969556, 2130969605, 2130969665,
				2130969667, 2130969668, 2130969669, 2130969671, 2130969672, 2130969673, 2130969674, 2130969680,
				2130969681, 2130969736, 2130969737, 2130969739, 2130969740, 2130969776, 2130969786, 2130969787,
				2130969788, 2130969789, 2130969790, 2130969791, 2130969792, 2130969793, 2130969794, 2130969795 };
		IDS_F = new int[] { 2130968640, 2130968651, 2130968661, 2130968662, 2130968663, 2130968664, 2130968665,
				2130968667, 2130968668, 2130968669, 2130968670, 2130968671, 2130968672, 2130968673, 2130968674,
				2130968675, 2130968676, 2130968677, 2130969120, 2130969121, 2130969189, 2130969338, 2130969342,
				2130969414, 2130969416, 2130969774, 2130969775 };
		IDS_h0 = new int[] { 16843065, 2130969109, 2130969138, 2130969351, 2130969528, 2130969530, 2130969748,
				2130969751, 2130969756 };
		IDS_i0 = new int[] { 2130968617, 2130968659, 2130968982, 2130969032, 2130969033, 2130969034, 2130969035,
				2130969036, 2130969037, 2130969038, 2130969113, 2130969347, 2130969406, 2130969428, 2130969430,
				2130969431, 2130969492 };
		IDS_j0 = new int[] { 16843072, 2130968867, 2130969155, 2130969514, 2130969522 };
		// Begins with the same five entries as IDS_b6. Seven of the eight entries of IDS_F2 also
		// appear here; 2130969433 is the one absent.
		IDS_k0 = new int[] { 16843039, 16843040, 16843840, 2130968659, 2130968684, 2130968685, 2130968686,
				2130968687, 2130968688, 2130968690, 2130968691, 2130968692, 2130968693, 2130969099, 2130969285,
				2130969286, 2130969287, 2130969428, 2130969430, 2130969431, 2130969435, 2130969514, 2130969522,
				2130969527 };
		IDS_I0 = new int[] { 2130968626 };
		IDS_J0 = new int[] { 2130969481, 2130969525 };
		IDS_K0 = new int[] { 16843071, 16843072, 2130968731, 2130968732, 2130968733, 2130968735, 2130968736,
				2130968737, 2130968881, 2130968882, 2130968884, 2130968885, 2130968887 };
		IDS_L0 = new int[] { 16843016, 2130968742, 2130968743, 2130968744 };
		IDS_M0 = new int[] { 16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968748,
				2130968749, 2130968753, 2130968754, 2130968757, 2130968758, 2130968759, 2130968761, 2130968762,
				2130968763, 2130968764, 2130968765, 2130968766, 2130968767, 2130968772, 2130968773, 2130968774,
				2130968776, 2130968785, 2130968786, 2130968787, 2130968788, 2130968789, 2130968790, 2130968791,
				2130969000, 2130969110, 2130969124, 2130969129, 2130969494, 2130969514, 2130969522, 2130969532,
				2130969682, 2130969692 };
		IDS_B1 = new int[] { 2130968747, 2130968768, 2130968769, 2130968770, 2130969512, 2130969545, 2130969547 };
		IDS_C1 = new int[] { 2130969139, 2130969141, 2130969142 };
		IDS_D1 = new int[] { 2130968781, 2130968784 };
		IDS_G1 = new int[] { 2130968782, 2130969316, 2130969513 };
		IDS_K1 = new int[] { 2130968796, 2130968797, 2130968798, 2130968888, 2130969016, 2130969017, 2130969018,
				2130969019, 2130969020, 2130969021, 2130969022, 2130969023, 2130969031, 2130969093, 2130969341,
				2130969499, 2130969501, 2130969580, 2130969719, 2130969721, 2130969722, 2130969729, 2130969732,
				2130969735 };
		IDS_L1 = new int[] { 2130969199, 2130969200 };
		IDS_M1 = new int[] { 16843173, 16843551, 16844359, 2130968627, 2130969185 };
		IDS_N1 = new int[] { 16843015, 2130968719, 2130968729, 2130968730 };
		// IDS_R1 holds these entries plus 16843189, 16843190 and 2130968937, and lacks only the
		// final entry 2130969777. Each entry of IDS_D5 appears in this array.
		IDS_O1 = new int[] { 16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001,
				16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555,
				16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968632,
				2130968679, 2130968680, 2130968681, 2130968740, 2130968871, 2130968959, 2130969062, 2130969063,
				2130969064, 2130969065, 2130969066, 2130969067, 2130969068, 2130969069, 2130969070, 2130969071,
				2130969072, 2130969073, 2130969074, 2130969076, 2130969077, 2130969078, 2130969079, 2130969080,
				2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208,
				2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216,
				2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224,
				2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232,
				2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240,
				2130969241, 2130969242, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249,
				2130969250, 2130969251, 2130969393, 2130969394, 2130969444, 2130969452, 2130969760, 2130969762,
				2130969777 };
		// Contains the five consecutive values 16842965 to 16842969, which IDS_O1 and IDS_R1 do
		// not contain. It shares much of the ten-digit run from 2130969201 to 2130969251 with
		// those arrays.
		IDS_P1 = new int[] { 16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039,
				16843040, 16843071, 16843072, 16843699, 16843700, 16843840, 2130968679, 2130968680, 2130968681,
				2130968740, 2130968868, 2130968871, 2130969062, 2130969063, 2130969064, 2130969065, 2130969066,
				2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969074,
				2130969076, 2130969077, 2130969078, 2130969079, 2130969080, 2130969193, 2130969201, 2130969202,
				2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210,
				2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218,
				2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226,
				2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234,
				2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242,
				2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251,
				2130969254 };
		IDS_Q1 = new int[] { 2130968873, 2130969456 };
		IDS_R1 = new int[] { 16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001,
				16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553,
				16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770,
				16843840, 2130968632, 2130968679, 2130968680, 2130968681, 2130968740, 2130968871, 2130968937,
				2130968959, 2130969062, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969068,
				2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969074, 2130969076, 2130969077,
				2130969078, 2130969079, 2130969080, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205,
				2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213,
				2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221,
				2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229,
				2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237,
				2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969244, 2130969245, 2130969246,
				2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969393, 2130969394, 2130969444,
				2130969452, 2130969760, 2130969762 };
		IDS_S1 = new int[] { 2130969184, 2130969578 };
		IDS_T1 = new int[] { 16842931, 2130969196, 2130969197, 2130969198, 2130969243, 2130969252, 2130969253 };
		IDS_U1 = new int[] { 2130968639, 2130968915, 2130968916, 2130968917, 2130968918, 2130968919, 2130968920,
				2130968922, 2130968923 };
		IDS_V1 = new int[] { 2130968637, 2130968638, 2130968678, 2130968804, 2130968964, 2130969098, 2130969554,
				2130969694 };
		IDS_W1 = new int[] { 2130968982 };
		IDS_X1 = new int[] { 2130968795, 2130968982, 2130969024, 2130969025, 2130969110, 2130969532, 2130969537 };
		IDS_Y1 = new int[] { 2130968682, 2130968683 };
		IDS_b2 = new int[] { 16842766, 2130968659, 2130968660, 2130968694, 2130968982, 2130969000, 2130969039,
				2130969040, 2130969110, 2130969122, 2130969340, 2130969476, 2130969494, 2130969514, 2130969522,
				2130969532, 2130969769 };
		IDS_r2 = new int[] { 2130968682 };
		IDS_t2 = new int[] { 2130969172, 2130969263 };
		IDS_u2 = new int[] { 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089 };
		IDS_v2 = new int[] { 16844082, 16844083, 16844095, 16844143, 16844144, 2130969081, 2130969090, 2130969091,
				2130969092, 2130969767 };
		IDS_w2 = new int[] { 16843017, 16843264, 2130969095 };
		// IDS_B2 is this array without its middle entry 16842960.
		IDS_A2 = new int[] { 16842755, 16842960, 16842961 };
		IDS_B2 = new int[] { 16842755, 16842961 };
		IDS_C2 = new int[] { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
				16844048, 16844049, 16844050, 16844051 };
		IDS_D2 = new int[] { 16843173, 16844052 };
		IDS_E2 = new int[] { 2130968629, 2130968713, 2130968889, 2130968910, 2130969426, 2130969495, 2130969496,
				2130969497, 2130969779 };
		IDS_F2 = new int[] { 2130969285, 2130969286, 2130969287, 2130969428, 2130969430, 2130969431, 2130969433,
				2130969435 };
		// IDS_H2 drops 16843552 and 16843553 from these 18 entries and appends four more. IDS_J2
		// shares the first 16 entries of IDS_H2 but ends with 2130969780 to 2130969783 rather than
		// 2130969781 to 2130969784.
		IDS_G2 = new int[] { 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558,
				16843559, 16843560, 16843770, 16843840, 2130968914, 2130969097, 2130969393, 2130969395, 2130969760,
				2130969762 };
		IDS_H2 = new int[] { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
				16843770, 16843840, 2130968914, 2130969097, 2130969393, 2130969395, 2130969760, 2130969762, 2130969781,
				2130969782, 2130969783, 2130969784 };
		IDS_I2 = new int[] { 2130968914, 2130968959, 2130969097, 2130969182, 2130969395, 2130969444, 2130969446,
				2130969447, 2130969448, 2130969449, 2130969548, 2130969760 };
		IDS_J2 = new int[] { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
				16843770, 16843840, 2130968914, 2130969097, 2130969393, 2130969395, 2130969760, 2130969762, 2130969780,
				2130969781, 2130969782, 2130969783 };
		IDS_K2 = new int[] { 2130969097, 2130969395, 2130969396, 2130969397, 2130969417, 2130969419, 2130969420,
				2130969764, 2130969765, 2130969766 };
		// Follows the 2130969201-to-2130969251 run that IDS_O1 also uses, except that 2130969232
		// and 2130969243 are absent. It ends with four values of its own.
		IDS_L2 = new int[] { 16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701,
				16843702, 2130968679, 2130968680, 2130968681, 2130968740, 2130968871, 2130969201, 2130969202,
				2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210,
				2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218,
				2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226,
				2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969233, 2130969234, 2130969235,
				2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969244,
				2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969339,
				2130969344, 2130969350, 2130969354 };
		IDS_M2 = new int[] { 16842927, 16842948, 16843046, 16843047, 16843048, 2130968948, 2130968953, 2130969345,
				2130969531 };
		IDS_N2 = new int[] { 16842931, 16842996, 16842997, 16843137 };
		IDS_O2 = new int[] { 2130969136, 2130969140 };
		IDS_P2 = new int[] { 16843436, 16843437 };
		IDS_Q2 = new int[] { 2130968652, 2130968653, 2130968654, 2130968655, 2130968659 };
		IDS_R2 = new int[] { 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293 };
		IDS_S2 = new int[] { 16843296, 16843916, 2130968972, 2130969540, 2130969541, 2130969542, 2130969543 };
		IDS_a3 = new int[] { 16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968659, 2130968660,
				2130968898, 2130968982, 2130969123, 2130969125, 2130969126, 2130969127, 2130969130, 2130969131,
				2130969494, 2130969514, 2130969522, 2130969581, 2130969582, 2130969734 };
		IDS_v3 = new int[] { 16842766, 2130968746, 2130969512, 2130969547 };
		// Its last entry, 2130969802, is the largest value assigned here. It still fits below
		// Integer.MAX_VALUE, which is 2147483647, so no entry wraps to a negative int.
		IDS_A3 = new int[] { 16843277, 2130968659, 2130968924, 2130968925, 2130968926, 2130968927, 2130969413,
				2130969483, 2130969800, 2130969801, 2130969802 };
		IDS_K3 = new int[] { 16843191, 16843192, 16843193, 16843194, 2130969153, 2130969165, 2130969166, 2130969173,
				2130969174, 2130969179 };
		IDS_V3 = new int[] { 16843237, 2130968734, 2130968748, 2130968750, 2130968751, 2130968752, 2130968753,
				2130969494, 2130969514, 2130969522, 2130969572, 2130969581, 2130969582 };
		IDS_W3 = new int[] { 16843015, 2130968719, 2130968721, 2130968723, 2130968724, 2130968729, 2130968739,
				2130968755, 2130969003, 2130969010, 2130969771 };
		IDS_h4 = new int[] { 2130969573, 2130969574 };
		IDS_i4 = new int[] { 2130968949, 2130968951, 2130968952, 2130968954, 2130969191 };
		IDS_j4 = new int[] { 2130968729, 2130969771 };
		// This pair of values recurs inside many larger arrays, for instance IDS_k0, IDS_b2,
		// IDS_a3, IDS_R4 and IDS_u7, always in this order.
		IDS_m4 = new int[] { 2130969514, 2130969522 };
		IDS_p4 = new int[] { 2130969697, 2130969698, 2130969699, 2130969700, 2130969752, 2130969753, 2130969754 };
		// Shares its last two entries, 16844159 and 2130969262, with IDS_u4. Only the first entry
		// differs between the two arrays.
		IDS_q4 = new int[] { 16843958, 16844159, 2130969262 };
		IDS_u4 = new int[] { 16842804, 16844159, 2130969262 };
		IDS_y4 = new int[] { 2130968659, 2130968783, 2130969183 };
		IDS_z4 = new int[] { 2130969281, 2130969283, 2130969406, 2130969590, 2130969720 };
		IDS_F4 = new int[] { 16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };
		IDS_G4 = new int[] { 16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233,
				16843234, 16843235, 16843236, 16843237, 16843375, 2130968589, 2130968609, 2130968611, 2130968628,
				2130968874, 2130969130, 2130969131, 2130969415, 2130969529, 2130969742 };
		IDS_H4 = new int[] { 16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969475,
				2130969583 };
		// Six consecutive values, from 2130969355 to 2130969360. IDS_R2 and IDS_u2 are built the
		// same way from other consecutive runs.
		IDS_I4 = new int[] { 2130969355, 2130969356, 2130969357, 2130969358, 2130969359, 2130969360 };
		IDS_J4 = new int[] { 2130968632, 2130968959, 2130969392, 2130969394, 2130969444, 2130969760 };
		IDS_K4 = new int[] { 2130969418, 2130969421 };
		IDS_L4 = new int[] { 2130968635, 2130968911, 2130969193, 2130969361, 2130969393, 2130969533 };
		IDS_M4 = new int[] { 2130968928, 2130969194 };
		IDS_N4 = new int[] { 2130969639, 2130969640, 2130969641 };
		IDS_O4 = new int[] { 16843093, 16843097, 16843173, 2130969284, 2130969514 };
		IDS_P4 = new int[] { 2130968612, 2130968659, 2130968982, 2130969151, 2130969152, 2130969157, 2130969158,
				2130969162, 2130969163, 2130969164, 2130969176, 2130969177, 2130969178, 2130969179, 2130969188,
				2130969346 };
		IDS_Q4 = new int[] { 2130969103, 2130969160, 2130969348, 2130969428, 2130969433, 2130969435, 2130969514,
				2130969522 };
		IDS_R4 = new int[] { 16842931, 16842964, 16842973, 16843039, 2130968697, 2130968951, 2130968952, 2130968970,
				2130968982, 2130969103, 2130969152, 2130969154, 2130969156, 2130969157, 2130969158, 2130969159,
				2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171,
				2130969175, 2130969177, 2130969179, 2130969180, 2130969346, 2130969514, 2130969522, 2130969584,
				2130969585, 2130969586, 2130969587, 2130969743 };
		IDS_z5 = new int[] { 2130968780, 2130969638 };
		IDS_A5 = new int[] { 2130968956, 2130968957, 2130968958, 2130969261, 2130969335, 2130969343, 2130969398,
				2130969411, 2130969422, 2130969744, 2130969745, 2130969746 };
		IDS_B5 = new int[] { 16843126, 16843465, 2130969425 };
		IDS_C5 = new int[] { 2130969569 };
		// Each of these five entries also occurs in IDS_O1, so this array is a subset of that one.
		IDS_D5 = new int[] { 16842972, 16843551, 2130969232, 2130969393, 2130969777 };
		IDS_E5 = new int[] { 2130969316 };
		IDS_G5 = new int[] { 2130969352, 2130969773 };
		IDS_H5 = new int[] { 2130969427, 2130969434 };
		IDS_I5 = new int[] { 16842948, 16842987, 16842993, 2130969041, 2130969042, 2130969043, 2130969044, 2130969045,
				2130969195, 2130969493, 2130969553, 2130969560 };
		IDS_J5 = new int[] { 2130969145 };
		IDS_L5 = new int[] { 2130968689 };
		IDS_N5 = new int[] { 16842804, 16843087, 16843088, 2130968659, 2130968929, 2130968931, 2130968982,
				2130969094, 2130969111, 2130969406, 2130969581, 2130969582, 2130969718 };
		IDS_O5 = new int[] { 16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968630,
				2130968631, 2130968642, 2130968649, 2130968659, 2130968785, 2130968866, 2130968930, 2130969100,
				2130969103, 2130969111, 2130969132, 2130969192, 2130969479, 2130969480, 2130969502, 2130969503,
				2130969504, 2130969588, 2130969597, 2130969770, 2130969778 };
		// Lists 2130968893 to 2130968903 with 2130968898 left out, giving 10 entries. The missing
		// value appears in IDS_a3.
		IDS_P5 = new int[] { 2130968893, 2130968894, 2130968895, 2130968896, 2130968897, 2130968899, 2130968900,
				2130968901, 2130968902, 2130968903 };
		// Holds the full run 2130968881 to 2130968887. IDS_K0 holds only five values of that run,
		// lacking 2130968883 and 2130968886.
		IDS_a6 = new int[] { 2130968881, 2130968882, 2130968883, 2130968884, 2130968885, 2130968886, 2130968887,
				2130969514, 2130969522, 2130969581, 2130969582 };
		IDS_b6 = new int[] { 16843039, 16843040, 16843840, 2130968659, 2130968684, 2130968892, 2130969514, 2130969522 };
		IDS_h6 = new int[] { 16842766, 16842788, 16843078, 16843486, 16843487, 2130969101, 2130969102, 2130969186,
				2130969187, 2130969353, 2130969695, 2130969696, 2130969701, 2130969702, 2130969703, 2130969707,
				2130969708, 2130969709, 2130969713, 2130969714, 2130969715, 2130969748, 2130969749, 2130969750,
				2130969755 };
		IDS_i6 = new int[] { 2130969550, 2130969551, 2130969552 };
		IDS_j6 = new int[] { 16843039, 2130968610, 2130968633, 2130968656, 2130968659, 2130968660, 2130968982,
				2130969336, 2130969514, 2130969522 };
		IDS_u6 = new int[] { 16842930, 16843126, 16843131, 16843362, 2130969459 };
		IDS_v6 = new int[] { 16842960, 2130968872 };
		// Has the same six entries as IDS_h, stored in its own separate array.
		IDS_w6 = new int[] { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
		IDS_x6 = new int[] { 16843161 };
		IDS_y6 = new int[] { 2130968932 };
		IDS_z6 = new int[] { 16843044, 16843045, 16843074, 2130969535, 2130969558, 2130969601, 2130969602, 2130969606,
				2130969704, 2130969705, 2130969706, 2130969747, 2130969757, 2130969758 };
		IDS_A6 = new int[] { 2130969771 };
		IDS_B6 = new int[] { 16842754, 16842994, 16843087 };
		// Holds 27 entries spanning 2130969609 to 2130969637, with 2130969631 and 2130969634 left
		// out.
		IDS_C6 = new int[] { 2130969609, 2130969610, 2130969611, 2130969612, 2130969613, 2130969614, 2130969615,
				2130969616, 2130969617, 2130969618, 2130969619, 2130969620, 2130969621, 2130969622, 2130969623,
				2130969624, 2130969625, 2130969626, 2130969627, 2130969628, 2130969629, 2130969630, 2130969632,
				2130969633, 2130969635, 2130969636, 2130969637 };
		// Its last four entries, 2130969082, 2130969091, 2130969642 and 2130969691, also occur in
		// IDS_D in the same relative order.
		IDS_e7 = new int[] { 16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
				16843108, 16843692, 16844165, 2130969082, 2130969091, 2130969642, 2130969691 };
		IDS_s7 = new int[] { 2130969686 };
		IDS_u7 = new int[] { 16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968702,
				2130968703, 2130968704, 2130968705, 2130968706, 2130968707, 2130968708, 2130968709, 2130968710,
				2130968711, 2130968712, 2130968904, 2130968905, 2130968906, 2130968907, 2130968908, 2130968909,
				2130968912, 2130968913, 2130968990, 2130968991, 2130968992, 2130968993, 2130968994, 2130968995,
				2130968996, 2130968997, 2130969004, 2130969005, 2130969006, 2130969007, 2130969008, 2130969009,
				2130969011, 2130969012, 2130969015, 2130969105, 2130969106, 2130969107, 2130969108, 2130969114,
				2130969115, 2130969116, 2130969117, 2130969439, 2130969440, 2130969441, 2130969442, 2130969443,
				2130969453, 2130969454, 2130969455, 2130969472, 2130969473, 2130969474, 2130969514, 2130969522,
				2130969562, 2130969563, 2130969564, 2130969565, 2130969566, 2130969567, 2130969568, 2130969594,
				2130969595, 2130969596 };
		IDS_P8 = new int[] { 16842804, 2130968998, 2130968999 };
		// Contains the run 2130968875 to 2130968880, which IDS_a also holds. It lists 2130969723
		// to 2130969731 without 2130969729.
		IDS_T8 = new int[] { 16842927, 16843072, 2130968720, 2130968793, 2130968794, 2130968875, 2130968876,
				2130968877, 2130968878, 2130968879, 2130968880, 2130969280, 2130969282, 2130969337, 2130969346,
				2130969404, 2130969405, 2130969459, 2130969589, 2130969591, 2130969592, 2130969719, 2130969723,
				2130969724, 2130969725, 2130969726, 2130969727, 2130969728, 2130969730, 2130969731 };
		IDS_U8 = new int[] { 16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968659 };
		IDS_V8 = new int[] { 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
				16843560, 16843770, 16843840 };
		IDS_W8 = new int[] { 16842960, 2130968648, 2130968869, 2130968870, 2130968976, 2130969194, 2130969390,
				2130969444, 2130969561, 2130969759, 2130969761 };
		IDS_X8 = new int[] { 2130968872, 2130969488, 2130969489, 2130969490, 2130969491 };
		IDS_Y8 = new int[] { 16842752, 16842970, 2130969429, 2130969432, 2130969693 };
		IDS_Z8 = new int[] { 16842964, 2130968659, 2130968660 };
		// Its single entry, 16842948, is also the first entry of IDS_O1, IDS_P1, IDS_R1, IDS_L2
		// and IDS_I5.
		IDS_a9 = new int[] { 16842948 };
		// Last assignment in the static block. Once it completes, class initialization finishes,
		// and each field keeps the value it was given here.
		IDS_b9 = new int[] { 16842960, 16842994, 16842995 };
	}
}
