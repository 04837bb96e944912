/*
 * Profile picture request holding an account id and a list of picture query entries. isValid
 * checks the account id and checks the list against MAXNUM through RegexUtils.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;

import java.util.List;

/**
 * GetProfilePicture Entity.
 */
public class GetProfilePictureEntity {
    // 最大数量
    private static final int MAXNUM = 20;

    private String accountId;

    private List<ProfilePictureQueryEntity> profilePictureList;

    public String getAccountId() {
        return accountId;
    }

    public List<ProfilePictureQueryEntity> getProfilePictureList() {
        return profilePictureList;
    }

    /**
     * The parameters is valid.
     *
     * @return true if the params are valid, or false if not.
     */
    public boolean isValid() {
        // MAXNUM, which is 20, is the bound passed to isListValid. How the list and its entries
        // are judged is decided inside that call.
        return RegexUtils.isAccountId(accountId, true)
                && RegexUtils.isListValid(profilePictureList, MAXNUM);
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setProfilePictureList(List<ProfilePictureQueryEntity> profilePictureList) {
        this.profilePictureList = profilePictureList;
    }

    @Override
    public String toString() {
        // The list is turned into text only after a null check, so a null list goes to
        // toSafeString as null instead of throwing.
        return "GetProfilePictureEntity{" +
                "accountId = " + MoreStrings.toSafeString(accountId) +
                ", profilePictureList = " +
                MoreStrings.toSafeString(profilePictureList == null ? null : profilePictureList.toString()) +
                '}';
    }

}
