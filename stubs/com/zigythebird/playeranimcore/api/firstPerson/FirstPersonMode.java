// Stand-in for Player Animation's FirstPersonMode: how an animation is shown in first person.
package com.zigythebird.playeranimcore.api.firstPerson;

public enum FirstPersonMode {
    NONE, VANILLA, THIRD_PERSON_MODEL
}
