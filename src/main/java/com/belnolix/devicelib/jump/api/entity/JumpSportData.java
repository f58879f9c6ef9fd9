/*
 * Serializable jump-sport record with no fields, whose toString always prints fixed zero values
 * for rate, count and time.
 */
package com.belnolix.devicelib.jump.api.entity;

import java.io.Serializable;

public class JumpSportData implements Serializable {

    @Override
    public final String toString() {
        return "JumpSportData{" +
                "jumpDataRate=" + 0.0f +
                ", jumpNumbers=" + 0 +
                ", jumpTime=" + 0 +
                '}';
    }
}
