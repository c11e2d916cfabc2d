/*
 * Plain data holder for one station: name, logo, url and category.
 */
package com.app.login.dominican;

public class Station {
    public String name;
    public String logo;
    public String url;
    public String category;
}
