/*
 * Shared numeric constants: rounded pi values, an earth radius, latitude and longitude correction
 * offsets, and one fixed reference coordinate.
 */
package com.syvidex.nbike15.util;

public class Constants {
    public static final double DEF_PI = 3.14159265359;//円周率
    public static final double DEF_2PI = 6.28318530718;//円周率×２
    /**
     * Multiplying a degree value by this gives radians, e.g. 180 × DEF_PI180 ≈ DEF_PI.
     */
    public static final double DEF_PI180 = 0.01745329252;//(1/180)×円周率
    public static final double DEF_R = 6370693.5;//地球の半径
    //緯度・経度の補正値
    public static final double _addlat = 0.005983;
    public static final double _addlong = 0.00645;


    public static final double pLat1 = 32.399962;    // 沖の緯度
    public static final double pLng1 = 119.419799;    // 沖の経度
}
