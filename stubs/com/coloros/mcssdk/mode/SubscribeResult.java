// Stand-in for the OPPO push SDK (com.coloros.mcssdk): one alias or tag of a subscription reply.
package com.coloros.mcssdk.mode;

public class SubscribeResult {
}
