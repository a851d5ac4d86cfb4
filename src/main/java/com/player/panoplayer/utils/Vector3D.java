/*
 * Mutable three-component float vector. Each two-argument cross, dot, add and subtract ignores the
 * receiver and works only on its arguments, while each one-argument form uses the receiver as the
 * left operand. These methods return new vectors; only normalize changes the receiver.
 */
package com.player.panoplayer.utils;

public class Vector3D
{
    public float x, y, z;

    public Vector3D()
    {
        x = 0.0f;
        y = 0.0f;
        z = 0.0f;
    }
    public Vector3D (float n1, float n2, float n3)
    {
        x=n1;
        y=n2;
        z=n3;
    }

    /**
     * The receiver's own fields play no part in the result.
     */
    public Vector3D cross(Vector3D v1, Vector3D v2)
    {
        return new Vector3D(v1.y * v2.z - v2.y * v1.z,
                v1.z * v2.x - v2.z * v1.x,
                v1.x * v2.y - v2.x * v1.y);
    }
    public float dot(Vector3D v1, Vector3D v2)
    {
        return v1.x * v2.x + v1.y * v2.y + v1.z * v2.z;
    }
    public Vector3D add(Vector3D v1, Vector3D v2)
    {
        return new Vector3D(v1.x + v2.x, v1.y + v2.y, v1.z + v2.z);
    }
    public Vector3D subtract(Vector3D v1, Vector3D v2)
    {
        return new Vector3D(v1.x - v2.x, v1.y - v2.y, v1.z - v2.z);
    }

    /**
     * Scales in place to length 1; a zero vector divides 0 by 0 and ends as NaN in every field.
     */
    public void normalize()
    {
        double acum = Math.sqrt(x * x + y * y + z * z);
        x /= acum;
        y /= acum;
        z /= acum;
    }

    /**
     * Example: (1, 0, 0) crossed with (0, 1, 0) gives (0, 0, 1).
     */
    public Vector3D cross(Vector3D v2)
    {
        return new Vector3D(y * v2.z - v2.y * z,
                z * v2.x - v2.z * x,
                x * v2.y - v2.x * y);

    }
    public float dot(Vector3D v2)
    {
        return x * v2.x + y * v2.y + z * v2.z;
    }
    public Vector3D add(Vector3D v2)
    {
        return new Vector3D(x + v2.x, y + v2.y, z + v2.z);
    }
    public Vector3D subtract( Vector3D v2)
    {
        return new Vector3D(x - v2.x, y - v2.y, z - v2.z);
    }

}
