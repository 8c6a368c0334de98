package com.solnetia.renkol.helper;

import com.solnetia.renkol.internal.Vector2;

/*
JSON Structure of this class:
{
    "Ratio" : {"x" : float, "y" : float},
    "Size" : {"x" : float, "y" : float},
    "IsCropping" : false bool
}
*/
public class CropOption {
    /**
     * Filled from {"x","y"}. Both StartCrop methods truncate these floats to int, so 16.9 becomes
     * 16.
     */
    public Vector2 Ratio = new Vector2();
    public Vector2 Size = new Vector2();
    public boolean IsCropping = false;
}
