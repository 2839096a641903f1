package com.sylavik.o4all.data;

/**
 * A mail contact shown as a token; toString gives the name, which is how tokens are read back.
 */
public class Person {

    String name;

    public Person(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
