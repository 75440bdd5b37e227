/*
 * Wraps a list of Stellarcam entries and returns the same list reference the setter received.
 */
package com.tellevan.vo;

import java.util.List;

public class StellarcamDate {

    private List<Stellarcam> stellarcam;

    public void setStellarcam(List<Stellarcam> stellarcam) {
        this.stellarcam = stellarcam;
    }

    public List<Stellarcam> getStellarcam() {
        return stellarcam;
    }
}
