// Stand-in for the Cocos2d-x engine's GL view (the engine is not rebuilt): a GLSurfaceView with no renderer.
package org.cocos2dx.lib

import android.content.Context
import android.opengl.GLSurfaceView

class Cocos2dxGLSurfaceView(context: Context) : GLSurfaceView(context)
