/*
 * Stand-in for JSR-120 (Wireless Messaging API), which no registry serves: a message with an
 * address. Only the members the game's SmsSender files call.
 */
package javax.wireless.messaging;

public interface Message {

    void setAddress(String addr);
}
