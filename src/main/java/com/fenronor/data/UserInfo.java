package com.fenronor.data;

/**
 * The signed-in user's profile as the user-info request returns it.
 */
public class UserInfo {
}
