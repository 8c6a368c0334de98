package com.solnetia.renkol.helper;

/*
Json structure of this class:
{
    "SaveToLibrary" : false bool
    "FileName" : null string
}
*/
public class SaveOption {
    public boolean SaveToLibrary = false;
    /**
     * Bare name without extension. PhotoCameraActivity adds a directory and ".jpg".
     */
    public String FileName = null;
}
