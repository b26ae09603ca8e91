package com.tendcloud.tenddata;

/**
 * Stand-in for TalkingData's TDGAAccount: the signed-in player's account as the analytics would
 * report it. Analytics are not rebuilt, so the account is only kept in memory; nothing leaves the
 * device.
 */
public class TDGAAccount {

    /** How the player's account was created. */
    public enum AccountType {
        WEIXIN
    }

    public enum Gender {
        MALE,
        FEMALE
    }

    private static TDGAAccount current;

    private final String accountId;
    private AccountType accountType;
    private String accountName;
    private Gender gender;

    private TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    /** Makes {@code accountId} the current account and returns it for its details to be set. */
    public static synchronized TDGAAccount setAccount(String accountId) {
        current = new TDGAAccount(accountId);
        return current;
    }

    public void setAccountType(AccountType accountType) {
        this.accountType = accountType;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }
}
