/*
 * Holds five seven-slot arrays that are meant to be read side by side, with the getters and
 * setters passing the array objects themselves. A caller that changes a returned array therefore
 * changes this object. A setter swaps the whole array and may give it any length.
 */
package com.selnelix.peekabooanimal;

public class DataObject {

    /**
     * Each array starts with seven null entries until something fills it or a setter replaces it.
     */
    Integer[] animalArry1 = new Integer[7];

    Integer[] animalArry2 = new Integer[7];

    String[] soundArray = new String[7];

    String[] voiceArray = new String[7];

    String[] nameArray = new String[7];

    public Integer[] getAnimalArry1() {
        return animalArry1;
    }

    public void setAnimalArry1(Integer[] animalArry1) {
        this.animalArry1 = animalArry1;
    }

    public Integer[] getAnimalArry2() {
        return animalArry2;
    }

    public void setAnimalArry2(Integer[] animalArry2) {
        this.animalArry2 = animalArry2;
    }

    public String[] getSoundArray() {
        return soundArray;
    }

    public void setSoundArray(String[] soundArray) {
        this.soundArray = soundArray;
    }

    public String[] getVoiceArray() {
        return voiceArray;
    }

    public void setVoiceArray(String[] voiceArray) {
        this.voiceArray = voiceArray;
    }

    public String[] getNameArray() {
        return nameArray;
    }

    public void setNameArray(String[] nameArray) {
        this.nameArray = nameArray;
    }

}
