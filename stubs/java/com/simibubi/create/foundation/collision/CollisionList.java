// Stand-in for Create's com.simibubi.create.foundation.collision.CollisionList (not the real class): boxes as centre/half-extent arrays.
package com.simibubi.create.foundation.collision;

import java.util.Arrays;

public class CollisionList {
    public double[] centerX = new double[16];
    public double[] centerY = new double[16];
    public double[] centerZ = new double[16];
    public double[] extentsX = new double[16];
    public double[] extentsY = new double[16];
    public double[] extentsZ = new double[16];
    public int size;

    public static class Populate {
        private final CollisionList list;

        public Populate(CollisionList list) {
            this.list = list;
        }

        public void consume(double x1, double y1, double z1, double x2, double y2, double z2) {
            CollisionList l = list;
            if (l.size == l.centerX.length) {
                int capacity = l.size * 2;
                l.centerX = Arrays.copyOf(l.centerX, capacity);
                l.centerY = Arrays.copyOf(l.centerY, capacity);
                l.centerZ = Arrays.copyOf(l.centerZ, capacity);
                l.extentsX = Arrays.copyOf(l.extentsX, capacity);
                l.extentsY = Arrays.copyOf(l.extentsY, capacity);
                l.extentsZ = Arrays.copyOf(l.extentsZ, capacity);
            }
            l.centerX[l.size] = (x1 + x2) / 2;
            l.centerY[l.size] = (y1 + y2) / 2;
            l.centerZ[l.size] = (z1 + z2) / 2;
            l.extentsX[l.size] = (x2 - x1) / 2;
            l.extentsY[l.size] = (y2 - y1) / 2;
            l.extentsZ[l.size] = (z2 - z1) / 2;
            l.size++;
        }
    }
}
