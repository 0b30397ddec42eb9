/*
 * Loading and loaded stages for geo-IP data and for the map.
 */
package ui;

public enum LoadState {
    LOADING_GEO_IP,
    LOADED_GEO_IP,
    LOADING_MAP,
    LOADED_MAP
}
