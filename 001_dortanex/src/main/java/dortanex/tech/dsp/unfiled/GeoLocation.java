/*
 * Mutable holder for latitude, longitude and accuracy. Setting values through setLocation and
 * through the single setters gives different results for a zero accuracy.
 */
package dortanex.tech.dsp.unfiled;

public final class GeoLocation {
    private double latitude;
    private double longitude;
    private float accuracy;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Unlike setLocation, this stores 0 as given, without the default of 500.
     */
    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setLocation(double latitude, double longitude, float accuracy) {
        this.latitude = latitude;
        this.longitude = longitude;
        // A zero accuracy is replaced by a default of 500
        if(accuracy == 0.0) {
            this.accuracy = 500.0f;
        } else {
            this.accuracy = accuracy;
        }
    }

    public float getAccuracy() {
        return accuracy;
    }
}
