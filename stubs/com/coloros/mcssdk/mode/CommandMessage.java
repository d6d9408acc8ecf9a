// Stand-in for the OPPO push SDK (com.coloros.mcssdk): the reply to a command sent to the push service.
package com.coloros.mcssdk.mode;

public class CommandMessage {
}
