package com.rennorel.engine.analytics.ball.components
