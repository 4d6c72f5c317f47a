/*
 * Holds a location for the library to attach to records: LocationInfo keeps city, country and
 * coordinates as plain fields with getters and setters, and EventUtil copies them into a record's
 * geo fields.
 */
package com.sohu.compass.utils;

public class LocationUtil {

    public static class LocationInfo {
        private String city;
        private String country;
        /**
         * Unset coordinates read 0.0, which EventUtil also treats as no value.
         */
        private double longitude;
        private double latitude;

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }
    }
}
