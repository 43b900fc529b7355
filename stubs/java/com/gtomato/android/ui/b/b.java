// Stand-in for the carousel widget library, which is not served here.
package com.gtomato.android.ui.b;

public class b {
    private int numPie;
    private double factor;

    public void a(int numPie) {
        this.numPie = numPie;
    }

    public void a(double factor) {
        this.factor = factor;
    }
}
