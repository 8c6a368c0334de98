package com.solnetia.renkol.helper;

/*
Json structure of this class:
{
    "MaxDuration" : 0 int
}
*/
public class VideoOption {
    /**
     * Stays 0 when the JSON omits the key.
     */
    public int MaxDuration = 0;
}
