package com.torraria.video.home;

import androidx.appcompat.app.AppCompatActivity;

// The main screen; the start issue (answer-start) fills it.
public class HomeActivity extends AppCompatActivity {
    public static boolean isAdInit;
}
