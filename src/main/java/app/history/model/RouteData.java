/*
 * Holds a route as two Serializable lists of Double, latitudes and longitudes, both starting
 * empty.
 */
package app.history.model;

import java.io.Serializable;
import java.util.ArrayList;

public class RouteData implements Serializable
{
    public ArrayList<Double> latitudes = new ArrayList<>();
    public ArrayList<Double> longitudes = new ArrayList<>();
}
