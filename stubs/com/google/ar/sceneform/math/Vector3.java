// Stand-in for Sceneform's Vector3, which no registry here serves: a plain holder of x, y and z.
package com.google.ar.sceneform.math;

public class Vector3 {
    public float x, y, z;

    public Vector3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
