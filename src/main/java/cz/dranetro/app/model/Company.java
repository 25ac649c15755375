/*
 * Customer's company details as three nullable strings with getters and setters; UserData holds
 * one, and the values are kept exactly as set, without checks.
 */
package cz.dranetro.app.model;

import java.io.Serializable;

/**
 * Company details of a customer. Serializable, as PersonalOrder holds one.
 */
public class Company implements Serializable {

    private String name;
    private String ico;
    private String dic;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIco() {
        return ico;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    public String getDic() {
        return dic;
    }

    public void setDic(String dic) {
        this.dic = dic;
    }
}
