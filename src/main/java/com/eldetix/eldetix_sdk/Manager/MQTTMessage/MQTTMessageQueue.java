/*
 * Keeps MQTT messages in a fixed ring over a caller-supplied array: push adds at the tail, pull
 * removes from the head, and copy reads from the head without removing anything. A push to a full
 * ring overwrites the oldest entry instead of failing.
 */
package com.eldetix.eldetix_sdk.Manager.MQTTMessage;

public class MQTTMessageQueue {

    private final MQTTMessage[] mMessageBuff;
    private int mIndexHead;
    private int mIndexTail;
    private int mMessageTotal;

    public MQTTMessageQueue(MQTTMessage[] messageBuff) {
        mMessageBuff = messageBuff;
        mIndexHead = 0;
        mIndexTail = 0;
        mMessageTotal = 0;
    }

    public int push(MQTTMessage message) {

        mMessageBuff[mIndexTail] = message;

        mIndexTail = (mIndexTail + 1) % mMessageBuff.length;
        mMessageTotal++;
        // buffer full: the oldest message is overwritten
        if (mMessageTotal > mMessageBuff.length){
            mMessageTotal = mMessageBuff.length;
            // With capacity 3 and four pushes, the tail ends at 1, so the head moves to 1 and the
            // second message becomes the oldest.
            mIndexHead = mIndexTail;
        }

        return 0;
    }

    /**
     * Returns the number moved, capped at the count held, so messages needs room for that many.
     */
    public int pull(MQTTMessage[] messages, int size) {

        if (mMessageTotal == 0) {
            return 0;
        }

        if (size > mMessageTotal) {
            size = mMessageTotal;
        }

        for (int i = 0; i < size; i++) {
            messages[i] = mMessageBuff[mIndexHead];

            mIndexHead = (mIndexHead + 1) % mMessageBuff.length;
            mMessageTotal--;
        }
        return size;
    }

    public int copy(MQTTMessage[] messages, int size) {

        if (mMessageTotal == 0) {
            return 0;
        }

        if (size > mMessageTotal) {
            size = mMessageTotal;
        }

        int iIndex = mIndexHead;
        for (int i = 0; i < size; i++) {
            messages[i] = mMessageBuff[iIndex];
            iIndex = (iIndex + 1) % mMessageBuff.length;
        }
        return size;
    }

    public boolean hasNext(){
        return mMessageTotal > 0;
    }

    /**
     * The array slots keep their old entries until later pushes overwrite them.
     */
    public void reset() {
        mIndexHead = 0;
        mIndexTail = 0;
        mMessageTotal = 0;
    }

}
