package com.dormelin.weeye.objects;

import java.io.Serializable;

/** A friend of the user, handed to the device share screen as the "friendInfo" extra. */
public class FriendInfo implements Serializable {
}
