package cz.gartevik.johannes.engine;

public final class R {
    private R() {}
}
