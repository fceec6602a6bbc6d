/*
 * Plain data holder for one server entry, read by RegionPagerAdapter to fill its cards. It has
 * getters and setters with no validation. random starts false, the other numbers and vip default
 * to 0 or false, and the strings stay null until set.
 */
package de.lantario.supervpn.shuhang;

public class ServerInfo {

    private String city;
    private int id;
    /**
     * Drawable resource used as the card background when vip is true.
     */
    private int imageRes;
    private String host;
    private String name;
    /**
     * Key into the adapter's region-icon map, such as London; an unknown key hides the map image.
     */
    private String regionKey;
    private int ping;
    /**
     * A random entry is shown as a generic random-region card except in state 1, or on the page of
     * the connected server.
     */
    private boolean random = false;
    private boolean vip;

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getRegionKey() {
        return this.regionKey;
    }

    public String getCity() {
        return this.city;
    }

    public String getHost() {
        return this.host;
    }

    public int getPing() {
        return this.ping;
    }

    public int getImageRes() {
        return this.imageRes;
    }

    public boolean isRandom() {
        return this.random;
    }

    public boolean isVip() {
        return this.vip;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRegionKey(String key) {
        this.regionKey = key;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setRandom(boolean random) {
        this.random = random;
    }

    public void setPing(int ping) {
        this.ping = ping;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }
}
