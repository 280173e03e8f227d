package com.braneno.app.streamer_profile.presentation
