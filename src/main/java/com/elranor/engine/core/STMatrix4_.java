/*
 * Stores a 4x4 float matrix as a 16-element array, which MultiplyRight reads as row*4 + column,
 * and builds 3D transforms from it. Only set and reset write into the receiver; the other
 * operations return another matrix, so callers must keep the return value. Translate, Scale and
 * the rotations combine the receiver's rows, which equals multiplying the new transform on its
 * left. Invert and ComputeDeterminant reduce to 3x3 determinants through GetCofactor, and a shared
 * identity instance is built when the class loads.
 */
package com.elranor.engine.core;

/**
 * A 4x4 matrix for 3D transformations.
 */
public class STMatrix4_ {

    /**
     * Data elements for this matrix.
     */
    public float[] m;
    /**
     * Public and mutable: Invert returns this very instance for near-singular input, so set, reset
     * or writes into its m change it for every later user.
     */
    public static STMatrix4_ identity;

    static {
        identity = STMatrix4_.createIdentity();
    }



    /**
     * Make a new matrix from the specified values.
     *
     * @param values Float array of 16 elements.
     */
    public STMatrix4_(float[] values) {
        // Keeps the caller's array instead of copying it, so later writes through either reference
        // show in the other.
        this.m = values;
    }

    /**
     * X0..X3 become the first row (indices 0 to 3), X4..X7 the second, and so on.
     */
    public STMatrix4_(float X0, float X1, float X2, float X3,
                      float X4, float X5, float X6, float X7,
                      float X8, float X9, float X10, float X11,
                      float X12, float X13, float X14, float X15) {
        float[] newContents = new float[16];
        newContents[0] = X0;
        newContents[1] = X1;
        newContents[2] = X2;
        newContents[3] = X3;

        newContents[4] = X4;
        newContents[5] = X5;
        newContents[6] = X6;
        newContents[7] = X7;

        newContents[8] = X8;
        newContents[9] = X9;
        newContents[10] = X10;
        newContents[11] = X11;

        newContents[12] = X12;
        newContents[13] = X13;
        newContents[14] = X14;
        newContents[15] = X15;
        m = newContents;
    }

    /**
     * Set this matrix from the specified matrix.
     *
     * @param mat Matrix to copy.
     * @return Current matrix modified.
     */
    public STMatrix4_ set(STMatrix4_ mat) {
        // Copies mat's values rather than sharing its array.
        return set(mat.m);
    }

    /**
     * Set this matrix from the specified values.
     *
     * @param values Float array with 16 elements.
     * @return Current matrix modified.
     */
    public STMatrix4_ set(float[] values) {
        // Writes into the existing array rather than replacing it, so anything sharing that array
        // sees the change; fewer than 16 values throws ArrayIndexOutOfBoundsException after the
        // earlier elements are already overwritten.
        this.m[0] = values[0];
        this.m[1] = values[1];
        this.m[2] = values[2];
        this.m[3] = values[3];

        this.m[4] = values[4];
        this.m[5] = values[5];
        this.m[6] = values[6];
        this.m[7] = values[7];

        this.m[8] = values[8];
        this.m[9] = values[9];
        this.m[10] = values[10];
        this.m[11] = values[11];

        this.m[12] = values[12];
        this.m[13] = values[13];
        this.m[14] = values[14];
        this.m[15] = values[15];

        return this;
    }

    /**
     * Returns this times in: element (r, c) is row r of this dotted with column c of in. For
     * instance element 1 (row 0, column 1) is m[0]*in.m[1] + m[1]*in.m[5] + m[2]*in.m[9] +
     * m[3]*in.m[13]. Neither operand is modified, so in may be this.
     */
    public STMatrix4_ MultiplyRight(STMatrix4_ in) {
        return new STMatrix4_(m[0] * in.m[0] + m[1] * in.m[4] + m[2] * in.m[8] + m[3] * in.m[12],
                m[0] * in.m[1] + m[1] * in.m[5] + m[2] * in.m[9] + m[3] * in.m[13],
                m[0] * in.m[2] + m[1] * in.m[6] + m[2] * in.m[10] + m[3] * in.m[14],
                m[0] * in.m[3] + m[1] * in.m[7] + m[2] * in.m[11] + m[3] * in.m[15],

                m[4] * in.m[0] + m[5] * in.m[4] + m[6] * in.m[8] + m[7] * in.m[12],
                m[4] * in.m[1] + m[5] * in.m[5] + m[6] * in.m[9] + m[7] * in.m[13],
                m[4] * in.m[2] + m[5] * in.m[6] + m[6] * in.m[10] + m[7] * in.m[14],
                m[4] * in.m[3] + m[5] * in.m[7] + m[6] * in.m[11] + m[7] * in.m[15],

                m[8] * in.m[0] + m[9] * in.m[4] + m[10] * in.m[8] + m[11] * in.m[12],
                m[8] * in.m[1] + m[9] * in.m[5] + m[10] * in.m[9] + m[11] * in.m[13],
                m[8] * in.m[2] + m[9] * in.m[6] + m[10] * in.m[10] + m[11] * in.m[14],
                m[8] * in.m[3] + m[9] * in.m[7] + m[10] * in.m[11] + m[11] * in.m[15],

                m[12] * in.m[0] + m[13] * in.m[4] + m[14] * in.m[8] + m[15] * in.m[12],
                m[12] * in.m[1] + m[13] * in.m[5] + m[14] * in.m[9] + m[15] * in.m[13],
                m[12] * in.m[2] + m[13] * in.m[6] + m[14] * in.m[10] + m[15] * in.m[14],
                m[12] * in.m[3] + m[13] * in.m[7] + m[14] * in.m[11] + m[15] * in.m[15]
        );
    }

    public STMatrix4_ MultiplyLeft(STMatrix4_ in) {
        // Returns in times this; the order matters because matrix products do not commute.
        return in.MultiplyRight(this);
    }

    /**
     * Overwrites this matrix with the identity in place, whereas createIdentity allocates a new
     * one.
     */
    public void reset() {
        this.m[0] = 1;
        this.m[1] = 0;
        this.m[2] = 0;
        this.m[3] = 0;

        this.m[4] = 0;
        this.m[5] = 1;
        this.m[6] = 0;
        this.m[7] = 0;

        this.m[8] = 0;
        this.m[9] = 0;
        this.m[10] = 1;
        this.m[11] = 0;

        this.m[12] = 0;
        this.m[13] = 0;
        this.m[14] = 0;
        this.m[15] = 1;



    }

    /**
     * Element-wise sum in a new matrix; both operands stay unchanged.
     */
    public STMatrix4_ Add(STMatrix4_ in) {
        return new STMatrix4_(m[0] + in.m[0],
                m[1] + in.m[1],
                m[2] + in.m[2],
                m[3] + in.m[3],

                m[4] + in.m[4],
                m[5] + in.m[5],
                m[6] + in.m[6],
                m[7] + in.m[7],

                m[8] + in.m[8],
                m[9] + in.m[9],
                m[10] + in.m[10],
                m[11] + in.m[11],

                m[12] + in.m[12],
                m[13] + in.m[13],
                m[14] + in.m[14],
                m[15] + in.m[15]
        );
    }

    /**
     * Element-wise this minus in, as a new matrix.
     */
    public STMatrix4_ Sub(STMatrix4_ in) {
        return new STMatrix4_(m[0] - in.m[0],
                m[1] - in.m[1],
                m[2] - in.m[2],
                m[3] - in.m[3],

                m[4] - in.m[4],
                m[5] - in.m[5],
                m[6] - in.m[6],
                m[7] - in.m[7],

                m[8] - in.m[8],
                m[9] - in.m[9],
                m[10] - in.m[10],
                m[11] - in.m[11],

                m[12] - in.m[12],
                m[13] - in.m[13],
                m[14] - in.m[14],
                m[15] - in.m[15]
        );
    }

    /**
     * Sets result[r*4+c] = m[c*4+r]; the diagonal indices 0, 5, 10 and 15 keep their values.
     */
    public STMatrix4_ Transpose() {

        float[] result = new float[16];

        result[0] = m[0];
        result[1] = m[4];
        result[2] = m[8];
        result[3] = m[12];

        result[4] = m[1];
        result[5] = m[5];
        result[6] = m[9];
        result[7] = m[13];

        result[8] = m[2];
        result[9] = m[6];
        result[10] = m[10];
        result[11] = m[14];

        result[12] = m[3];
        result[13] = m[7];
        result[14] = m[11];
        result[15] = m[15];

        return new STMatrix4_(result);
    }

    /**
     * Adds in.x, in.y and in.z times the bottom row (indices 12 to 15) to rows 0, 1 and 2, which
     * equals a translation matrix on the left. On the identity, translating by (2, 0, 0) gives
     * m[3] = 0 + 1*2 = 2, with y and z landing at indices 7 and 11.
     */
    public STMatrix4_ Translate(STVector3 in) {

        return new STMatrix4_(
                m[0] + (m[12] * in.x),
                m[1] + (m[13] * in.x),
                m[2] + (m[14] * in.x),
                m[3] + (m[15] * in.x),

                m[4] + (m[12] * in.y),
                m[5] + (m[13] * in.y),
                m[6] + (m[14] * in.y),
                m[7] + (m[15] * in.y),

                m[8] + (m[12] * in.z),
                m[9] + (m[13] * in.z),
                m[10] + (m[14] * in.z),
                m[11] + (m[15] * in.z),

                m[12],
                m[13],
                m[14],
                m[15]
        );
    }

    /**
     * Returns the inverse of the whole 4x4 matrix as a new matrix; this matrix is not changed.
     */
    public STMatrix4_ Invert() {

        // The adjugate: element (r, c) is the cofactor of element (c, r).
        float[] inv = new float[16];

        inv[0] = GetCofactor(m[5], m[6], m[7], m[9], m[10], m[11], m[13], m[14], m[15]);
        inv[1] = -GetCofactor(m[1], m[2], m[3], m[9], m[10], m[11], m[13], m[14], m[15]);
        inv[2] = GetCofactor(m[1], m[2], m[3], m[5], m[6], m[7], m[13], m[14], m[15]);
        inv[3] = -GetCofactor(m[1], m[2], m[3], m[5], m[6], m[7], m[9], m[10], m[11]);
        inv[4] = -GetCofactor(m[4], m[6], m[7], m[8], m[10], m[11], m[12], m[14], m[15]);
        inv[5] = GetCofactor(m[0], m[2], m[3], m[8], m[10], m[11], m[12], m[14], m[15]);
        inv[6] = -GetCofactor(m[0], m[2], m[3], m[4], m[6], m[7], m[12], m[14], m[15]);
        inv[7] = GetCofactor(m[0], m[2], m[3], m[4], m[6], m[7], m[8], m[10], m[11]);
        inv[8] = GetCofactor(m[4], m[5], m[7], m[8], m[9], m[11], m[12], m[13], m[15]);
        inv[9] = -GetCofactor(m[0], m[1], m[3], m[8], m[9], m[11], m[12], m[13], m[15]);
        inv[10] = GetCofactor(m[0], m[1], m[3], m[4], m[5], m[7], m[12], m[13], m[15]);
        inv[11] = -GetCofactor(m[0], m[1], m[3], m[4], m[5], m[7], m[8], m[9], m[11]);
        inv[12] = -GetCofactor(m[4], m[5], m[6], m[8], m[9], m[10], m[12], m[13], m[14]);
        inv[13] = GetCofactor(m[0], m[1], m[2], m[8], m[9], m[10], m[12], m[13], m[14]);
        inv[14] = -GetCofactor(m[0], m[1], m[2], m[4], m[5], m[6], m[12], m[13], m[14]);
        inv[15] = GetCofactor(m[0], m[1], m[2], m[4], m[5], m[6], m[8], m[9], m[10]);

        // Expands the 4x4 determinant along the first row using the cofactors just computed.
        float det = (m[0] * inv[0]) + (m[1] * inv[4]) + (m[2] * inv[8]) + (m[3] * inv[12]);

        // A determinant within 1e-5 of zero returns the shared identity instance itself instead of
        // dividing, so writing into that result alters identity everywhere.
        if (Math.abs(det) <= 1e-5f) {
            return identity;
        }

        STMatrix4_ result = new STMatrix4_(new float[16]);

        // Multiplying by one reciprocal saves sixteen divisions.
        float invDet = 1.0f / det;

        for (int i = 0; i < 16; i++)
            result.m[i] = invDet * inv[i];

        return result;
    }

    /**
     * First-row cofactor expansion with alternating signs; it equals the det Invert computes,
     * since each minor here matches the corresponding inv entry up to sign. The identity gives 1.
     */
    public float ComputeDeterminant() {
        return m[0] * GetCofactor(m[5], m[6], m[7], m[9], m[10], m[11], m[13], m[14], m[15]) -
                m[1] * GetCofactor(m[4], m[6], m[7], m[8], m[10], m[11], m[12], m[14], m[15]) +
                m[2] * GetCofactor(m[4], m[5], m[7], m[8], m[9], m[11], m[12], m[13], m[15]) -
                m[3] * GetCofactor(m[4], m[5], m[6], m[8], m[9], m[10], m[12], m[13], m[14]);
    }

    /**
     * Returns the determinant of the 3x3 matrix with rows (a1, a2, a3), (b1, b2, b3), (c1, c2,
     * c3), expanded along the first row; callers supply the sign. Rows (2,0,0), (0,3,0), (0,0,4)
     * give 2*(3*4 - 0) = 24.
     */
    public float GetCofactor(float a1, float a2, float a3, float b1, float b2, float b3, float c1, float c2, float c3) {
        return a1 * (b2 * c3 - b3 * c2) - a2 * (b1 * c3 - b3 * c1) + a3 * (b1 * c2 - b2 * c1);
    }

    /**
     * Builds an axis-angle rotation of angle radians and returns rotation times this, leaving this
     * unchanged. The entries form a true rotation only for a unit-length axis, since axis is used
     * as given.
     */
    public STMatrix4_ Rotate(float angle, STVector3 axis) {
        float c = (float) Math.cos(angle);
        float s = (float) Math.sin(angle);

        float xx = axis.x * axis.x;
        float xy = axis.x * axis.y;
        float xz = axis.x * axis.z;
        float yy = axis.y * axis.y;
        float yz = axis.y * axis.z;
        float zz = axis.z * axis.z;

        float[] rotation = new float[16];

        // Diagonal entries are c plus the squared axis component times (1 - c); at index 1 the z*s
        // term is subtracted and at index 4 it is added. Angle 0 gives c = 1, s = 0 and an
        // identity 3x3 block.
        rotation[0] = c + xx * (-c + 1);
        rotation[1] = xy * (-c + 1) - axis.z * s;
        rotation[2] = xz * (-c + 1) + axis.y * s;
        rotation[3] = 0f;

        rotation[4] = xy * (-c + 1) + axis.z * s;
        rotation[5] = c + yy * (-c + 1);
        rotation[6] = yz * (-c + 1) - axis.x * s;
        rotation[7] = 0f;

        rotation[8] = xz * (-c + 1) - axis.y * s;
        rotation[9] = yz * (-c + 1) + axis.x * s;
        rotation[10] = c + zz * (-c + 1);
        rotation[11] = 0f;

        rotation[12] = 0f;
        rotation[13] = 0f;
        rotation[14] = 0f;
        rotation[15] = 1f;

        return this.MultiplyLeft(new STMatrix4_(rotation));
    }

    /**
     * Copies this, then mixes rows 1 and 2 (indices 4 to 11), which equals a left-multiplied
     * rotation about X; rows 0 and 3 stay as copied. At angle pi/2 (cos about 0, sin 1) the new
     * row 1 is minus the old row 2 and the new row 2 is the old row 1.
     */
    public STMatrix4_ RotateX(float angleInRads) {

        float Rotation[] = new float[16];

        System.arraycopy(m, 0, Rotation, 0, m.length);
        final float cos = (float) Math.cos(angleInRads);
        final float sin = (float) Math.sin(angleInRads);

        // The old row values are saved first because both new rows are computed from them; reading
        // Rotation after row 1 is rewritten would mix new values into row 2.
        float mat01 = Rotation[4], mat11 = Rotation[5], mat21 = Rotation[6], mat31 = Rotation[7];
        float mat02 = Rotation[8], mat12 = Rotation[9], mat22 = Rotation[10], mat32 = Rotation[11];

        Rotation[4] = mat01 * cos + mat02 * -sin;
        Rotation[5] = mat11 * cos + mat12 * -sin;
        Rotation[6] = mat21 * cos + mat22 * -sin;
        Rotation[7] = mat31 * cos + mat32 * -sin;

        Rotation[8] = mat01 * sin + mat02 * cos;
        Rotation[9] = mat11 * sin + mat12 * cos;
        Rotation[10] = mat21 * sin + mat22 * cos;
        Rotation[11] = mat31 * sin + mat32 * cos;

        return new STMatrix4_(Rotation);
    }

    /**
     * Mixes rows 0 and 2 (indices 0 to 3 and 8 to 11) for a rotation about Y; the sine signs are
     * the reverse of RotateX's pattern, with the first mixed row gaining sin times the second.
     */
    public STMatrix4_ RotateY(float angleInRads) {

        float Rotation[] = new float[16];

        System.arraycopy(m, 0, Rotation, 0, m.length);
        final float cos = (float) Math.cos(angleInRads);
        final float sin = (float) Math.sin(angleInRads);

        float mat00 = Rotation[0], mat10 = Rotation[1], mat20 = Rotation[2], mat30 = Rotation[3];
        float mat02 = Rotation[8], mat12 = Rotation[9], mat22 = Rotation[10], mat32 = Rotation[11];

        Rotation[0] = mat00 * cos + mat02 * sin;
        Rotation[1] = mat10 * cos + mat12 * sin;
        Rotation[2] = mat20 * cos + mat22 * sin;
        Rotation[3] = mat30 * cos + mat32 * sin;

        Rotation[8] = mat00 * -sin + mat02 * cos;
        Rotation[9] = mat10 * -sin + mat12 * cos;
        Rotation[10] = mat20 * -sin + mat22 * cos;
        Rotation[11] = mat30 * -sin + mat32 * cos;

        return new STMatrix4_(Rotation);
    }

    /**
     * Mixes rows 0 and 1 (indices 0 to 7) for a rotation about Z; rows 2 and 3 stay as copied and
     * the receiver is untouched.
     */
    public STMatrix4_ RotateZ(float angleInRads) {

        float Rotation[] = new float[16];

        System.arraycopy(m, 0, Rotation, 0, m.length);
        final float cos = (float) Math.cos(angleInRads);
        final float sin = (float) Math.sin(angleInRads);

        float mat00 = Rotation[0], mat10 = Rotation[1], mat20 = Rotation[2], mat30 = Rotation[3];
        float mat01 = Rotation[4], mat11 = Rotation[5], mat21 = Rotation[6], mat31 = Rotation[7];

        Rotation[0] = mat00 * cos + mat01 * -sin;
        Rotation[1] = mat10 * cos + mat11 * -sin;
        Rotation[2] = mat20 * cos + mat21 * -sin;
        Rotation[3] = mat30 * cos + mat31 * -sin;

        Rotation[4] = mat00 * sin + mat01 * cos;
        Rotation[5] = mat10 * sin + mat11 * cos;
        Rotation[6] = mat20 * sin + mat21 * cos;
        Rotation[7] = mat30 * sin + mat31 * cos;

        return new STMatrix4_(Rotation);

    }

    /**
     * Multiplies rows 0, 1 and 2 by scale.x, scale.y and scale.z, like a diagonal scale matrix on
     * the left; a zero component zeroes its row and makes the result singular.
     */
    public STMatrix4_ Scale(STVector3 scale) {

        float[] newVals = new float[16];
        newVals[0] = m[0] * scale.x;
        newVals[1] = m[1] * scale.x;
        newVals[2] = m[2] * scale.x;
        newVals[3] = m[3] * scale.x;

        newVals[4] = m[4] * scale.y;
        newVals[5] = m[5] * scale.y;
        newVals[6] = m[6] * scale.y;
        newVals[7] = m[7] * scale.y;

        newVals[8] = m[8] * scale.z;
        newVals[9] = m[9] * scale.z;
        newVals[10] = m[10] * scale.z;
        newVals[11] = m[11] * scale.z;

        newVals[12] = m[12];
        newVals[13] = m[13];
        newVals[14] = m[14];
        newVals[15] = m[15];

        return new STMatrix4_(newVals);
    }



    /**
     * Allocates a fresh identity on each call, so the result can be changed without touching the
     * shared identity field.
     */
    public static STMatrix4_ createIdentity() {

        float[] I = new float[16];
        I[0] = 1;
        I[1] = 0;
        I[2] = 0;
        I[3] = 0;

        I[4] = 0;
        I[5] = 1;
        I[6] = 0;
        I[7] = 0;

        I[8] = 0;
        I[9] = 0;
        I[10] = 1;
        I[11] = 0;

        I[12] = 0;
        I[13] = 0;
        I[14] = 0;
        I[15] = 1;
        return new STMatrix4_(I);
    }

    @Override
    public String toString() {
        return m[0] + "," + m[1] + "," + m[2] + "," + m[3] + "," + m[4] + "," + m[5] + "," + m[6] + "," + m[7] + "," + m[8] + "," + m[9] + "," + m[10] + "," + m[11] + "," + m[12] + "," + m[13] + "," + m[14] + "," + m[15];
    }

    /**
     * Builds a perspective projection from a vertical field of view in degrees, an aspect ratio
     * and near and far distances. Every element is overwritten, so createIdentity serves only to
     * allocate. Equal zNear and zFar, or fovy 0, make the float divisions yield infinity or NaN
     * rather than throw.
     */
    public static STMatrix4_  BuildPerspProjMat( float fovy, float aspect, float zNear, float zFar)
    {
        STMatrix4_ result = STMatrix4_.createIdentity();

        // Half the field of view in radians: degrees times pi/360.
        double halfFovRadians = fovy / 360.0 * Math.PI;
        float f,q,h;
        // Half-height of the view at the near plane: fovy 90 gives tan(pi/4) = 1, so h equals
        // zNear.
        h = (float) Math.tan(halfFovRadians) * zNear;

        // With zNear 1 and zFar 3, q = -(3 + 1)/(3 - 1) = -2 and f = -(2*3*1)/2 = -3.
        q = - ((zFar + zNear)) / (zFar - zNear);
        f = - (2 * zFar * zNear) / (zFar - zNear);

        // (h - -h) is 2h, so t reduces to zNear/h, which is 1/tan(halfFovRadians).
        float t = (zNear * 2) / (h - -h);
        // With fovy 90 (t = 1) and aspect 2, m[0] = 0.5 while m[5] stays 1, narrowing the
        // horizontal scale.
        result.m[0] = t / aspect;
        result.m[1] = 0;
        result.m[2] = 0;
        result.m[3] = 0;

        result.m[4] = 0;
        result.m[5] = t;
        result.m[6] = 0;
        result.m[7] = 0;

        result.m[8] = 0;
        result.m[9] = 0;
        result.m[10] = q;
        // With index 14 set to f and index 15 to 0, the bottom row becomes (0, 0, f, 0) rather
        // than (0, 0, 0, 1).
        result.m[11] = -1;

        result.m[12] = 0;
        result.m[13] = 0;
        result.m[14] = f;
        result.m[15] = 0;
        return result;
    }

}
