package com.playon.bridge;

/** Stand-in for the PlayOn SDK's impression details; the project reads none of them. */
public class ImpressionData {
}
