/*
 * Holds the message bodies sent to a user's buddies: a new-buddy notice, an event notice, a
 * warning and an SOS alert. Each is a format string whose %s slots are filled by position. Callers
 * must pass arguments in the slot order given on each constant, because String.format throws if
 * there are too few.
 */
package com.cylenia.siaapp.Helpers;

public class Messages {

    /**
     * Two slots: the buddy's name, then the verb that completes "Has ... you as his Buddy".
     */
    public static final String NEW_CONTACT=

            "Hello,\n"+"Your Buddy %s\n" +
            "Has %s you as his Buddy, you will from time to time " +
            "be receiving event notifications regarding his future " +
            "movements. You are kindly requested to monitor and " +
            "if necessary respond to future alerts. " +
            "PLEASE Download the tutorial for more information. " +
            "www.helpdesk.example/tutorial. " +
            "Thank You. " +
            "Best Regards, " +
            "www.helpdesk.example";

    /**
     * Five slots: the name, the verb before "the following event:", then three values written as
     * "value /value/value".
     */
    public static final String NEW_EVENT=
            "Hello,\n" +
            "Your Buddy %s\n" +
            "Has %s the following event: %s /%s/%s\n" +
            "Please note that if the event has not been cancelled by the user by latest at the notified end time " +
            "– YOU MUST ASSUME THAT SOMETHING HAS GONE WRONG AND YOU MUST TAKE " +
            "THE NECESSARY STEPS TO ASSIST AND AID I.E. NOTIFY APROPIATE " +
            "LOCAL AUTHORITIES. " +
            "PLEASE Download the tutorial for more information. " +
            "www.helpdesk.example/tutorial. " +
            "Thank You. " +
            "Best Regards " +
            "www.helpdesk.example";

    /**
     * Five slots. The first is followed directly by "Events SOS:" with no separator, and the next
     * three are slash-separated. The fifth sits after the ==== line, and no line break is added
     * after it, so any line break there must come from that argument.
     */
    public static final String WARNING=
            "Hello,\n" +
            "Your Buddy %sEvents SOS: %s /%s/%s\n" +
            "URGENT Your Buddy has send you a distress message. He needs " +
            "your immediate attention, please locate your buddy (with the " +
            "help of the lat and longitude position) Please notify " +
            "local Authorities as this could mean the difference between life and death.\n" +
            "======================\n" +
            "%s"+
            "PLEASE Download the tutorial for more information. " +
            "www.helpdesk.example/tutorial, Thank You." +
            "Best Regards, " +
            "www.helpdesk.example";

    /**
     * Four slots in this order: name, longitude, latitude, date. Longitude comes before latitude,
     * so coordinates must be passed in that order.
     */
    public static final String SOS=
            "Hello,\n" +
            "Your Buddy %s\n" +
            "SOS\n" +
            "Longitude: %s\n" +
            "Latitude: %s\n" +
            "Date: %s\n" +
            "URGENT Your Buddy has send you a distress message. He needs " +
            "your immediate attention, please locate your buddy (with the help of " +
            "the lat and longitude position). Please notify local " +
            "Authorities as this could mean the difference between life and death. " +
            "PLEASE Download the tutorial for more information. " +
            "www.helpdesk.example/tutorial " +
            "Thank You. " +
            "Best Regards " +
            "www.helpdesk.example";


}
