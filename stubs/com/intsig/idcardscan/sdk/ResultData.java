// Stand-in for the intsig ID-card scan SDK's ResultData: the fields read off one side of a card.
package com.intsig.idcardscan.sdk;

import java.io.Serializable;

/** Recognition result. Fields not on the scanned side (or not given) are null. */
public class ResultData implements Serializable {

    private static final long serialVersionUID = 1L;

    boolean front;
    String name;
    String sex;
    String national;
    String birthday;
    String address;
    String id;
    String issueauthority;
    String validity;
    String oriImagePath;
    String trimImagePath;
    String avatarPath;

    public boolean isFront() {
        return front;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getNational() {
        return national;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getAddress() {
        return address;
    }

    public String getId() {
        return id;
    }

    public String getIssueauthority() {
        return issueauthority;
    }

    public String getValidity() {
        return validity;
    }

    public String getOriImagePath() {
        return oriImagePath;
    }

    public String getTrimImagePath() {
        return trimImagePath;
    }

    public String getAvatarPath() {
        return avatarPath;
    }
}
