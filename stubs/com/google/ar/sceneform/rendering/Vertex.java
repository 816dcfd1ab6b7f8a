// Stand-in for Sceneform's Vertex, which no registry here serves: it holds what its builder sets.
package com.google.ar.sceneform.rendering;

import com.google.ar.sceneform.math.Vector3;

public class Vertex {
    public Vector3 position, normal;
    public UvCoordinate uvCoordinate;

    public static Builder builder() {
        return new Builder();
    }

    public static class UvCoordinate {
        public float x, y;

        public UvCoordinate(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    public static class Builder {
        private final Vertex vertex = new Vertex();

        public Builder setPosition(Vector3 position) {
            vertex.position = position;
            return this;
        }

        public Builder setNormal(Vector3 normal) {
            vertex.normal = normal;
            return this;
        }

        public Builder setUvCoordinate(UvCoordinate uvCoordinate) {
            vertex.uvCoordinate = uvCoordinate;
            return this;
        }

        public Vertex build() {
            // This build() returns the one Vertex the builder fills, so setters called later still
            // change it; Sceneform's build() makes a new Vertex.
            return vertex;
        }
    }
}
