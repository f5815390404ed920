/*
 * Defines the design system's icons as Compose `ImageVector`s drawn on a 24 by 24 unit viewport at
 * a default size of 24dp. Each icon is built lazily on first access and then reused from this
 * object. Stroked icons go through `architecturalStrokeIcon`, which sets up the builder and runs a
 * block that adds black stroked paths. The filled icons call `ImageVector.Builder` directly and
 * add one `PathBuilder` path with a fill. The saved-ribbon and heart outline/filled pairs repeat
 * the same coordinates, so any change to one shape must also be made in its partner.
 */
package com.example.ui.designsystem

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

/**
 * Stroke-based vector icons for the design system.
 */
object DarIcons {
    /**
     * The arch legs rise from y 20.5 and are joined by an arc whose endpoints lie 13 units apart,
     * exactly twice the 6.5 radius. That makes it a true semicircle centred at (12, 11.5). The
     * positive sweep takes it over the top, so the crest sits at y 5. A second path draws a
     * baseline that extends 2 units past each leg.
     */
    val ShowroomArch: ImageVector by lazy {
        architecturalStrokeIcon("DarShowroomArch") {
            path(
                stroke = SolidColor(Color.Black),
                strokeLineWidth = 1.6f,
                strokeLineCap = StrokeCap.Square,
                strokeLineJoin = StrokeJoin.Miter,
            ) {
                moveTo(5.5f, 20.5f)
                lineTo(5.5f, 11.5f)
                // Because the endpoints are a full diameter apart, the `isMoreThanHalf` flag has
                // no effect here; only `isPositiveArc` decides whether the arch bulges up or down.
                arcTo(6.5f, 6.5f, 0f, isMoreThanHalf = false, isPositiveArc = true, 18.5f, 11.5f)
                lineTo(18.5f, 20.5f)
            }
            path(
                stroke = SolidColor(Color.Black),
                strokeLineWidth = 1.6f,
                strokeLineCap = StrokeCap.Square,
            ) {
                moveTo(3.5f, 20.5f)
                lineTo(20.5f, 20.5f)
            }
        }
    }

    /**
     * Four closed 6.5-unit squares sit in one path with a 3-unit gutter (10.5 to 13.5) and a
     * 4-unit margin on every edge. Because they form a single path, they share one stroke setting.
     */
    val CatalogGrid: ImageVector by lazy {
        architecturalStrokeIcon("DarCatalogGrid") {
            path(
                stroke = SolidColor(Color.Black),
                strokeLineWidth = 1.6f,
                strokeLineCap = StrokeCap.Butt,
                strokeLineJoin = StrokeJoin.Miter,
            ) {
                moveTo(4f, 4f)
                lineTo(10.5f, 4f)
                lineTo(10.5f, 10.5f)
                lineTo(4f, 10.5f)
                close()

                moveTo(13.5f, 4f)
                lineTo(20f, 4f)
                lineTo(20f, 10.5f)
                lineTo(13.5f, 10.5f)
                close()

                moveTo(4f, 13.5f)
                lineTo(10.5f, 13.5f)
                lineTo(10.5f, 20f)
                lineTo(4f, 20f)
                close()

                moveTo(13.5f, 13.5f)
                lineTo(20f, 13.5f)
                lineTo(20f, 20f)
                lineTo(13.5f, 20f)
                close()
            }
        }
    }

    /**
     * The outline climbs back from the lower corners to a notch at (12, 15.8) before closing along
     * the top edge.
     */
    val SavedRibbonOutline: ImageVector by lazy {
        architecturalStrokeIcon("DarSavedRibbonOutline") {
            path(
                stroke = SolidColor(Color.Black),
                strokeLineWidth = 1.6f,
                strokeLineCap = StrokeCap.Butt,
                strokeLineJoin = StrokeJoin.Miter,
            ) {
                moveTo(6f, 3.5f)
                lineTo(18f, 3.5f)
                lineTo(18f, 20.5f)
                lineTo(12f, 15.8f)
                lineTo(6f, 20.5f)
                close()
            }
        }
    }

    /**
     * Repeats the outline ribbon's coordinates exactly so that switching between saved states does
     * not shift the shape. It bypasses the helper, so its size and viewport values must be kept in
     * line with `architecturalStrokeIcon` by hand.
     */
    val SavedRibbonFilled: ImageVector by lazy {
        val builder = ImageVector.Builder(
            name = "DarSavedRibbonFilled",
            defaultWidth = 24.dp,
            defaultHeight = 24.dp,
            viewportWidth = 24f,
            viewportHeight = 24f,
        )
        builder.addPath(
            pathData = PathBuilder().apply {
                moveTo(6f, 3.5f)
                lineTo(18f, 3.5f)
                lineTo(18f, 20.5f)
                lineTo(12f, 15.8f)
                lineTo(6f, 20.5f)
                close()
            }.nodes,
            pathFillType = PathFillType.NonZero,
            fill = SolidColor(Color.Black),
        )
        builder.build()
    }

    /**
     * The body is a trapezoid, 15 units wide at y 8.5 and 17 units wide at the base. The handle
     * ends at y 8.5, on the body's top edge, so the two paths meet.
     */
    val LuxuryBag: ImageVector by lazy {
        architecturalStrokeIcon("DarLuxuryBag") {
            path(
                stroke = SolidColor(Color.Black),
                strokeLineWidth = 1.6f,
                strokeLineCap = StrokeCap.Butt,
                strokeLineJoin = StrokeJoin.Miter,
            ) {
                moveTo(4.5f, 8.5f)
                lineTo(19.5f, 8.5f)
                lineTo(20.5f, 20.5f)
                lineTo(3.5f, 20.5f)
                close()
            }
            path(
                stroke = SolidColor(Color.Black),
                strokeLineWidth = 1.6f,
                strokeLineCap = StrokeCap.Square,
            ) {
                moveTo(8.5f, 8.5f)
                lineTo(8.5f, 6.2f)
                // Two quadratic segments meet at (12, 3.5), the top of the handle, and each has
                // its control point at a corner of the 8.5 to 15.5 span. This rounds the handle
                // without using an arc.
                quadTo(8.5f, 3.5f, 12f, 3.5f)
                quadTo(15.5f, 3.5f, 15.5f, 6.2f)
                lineTo(15.5f, 8.5f)
            }
        }
    }

    /**
     * Draws a right triangle with a smaller similar triangle inside it. The inner stroke is
     * slightly thinner (1.5 against 1.6).
     */
    val AtelierSquare: ImageVector by lazy {
        architecturalStrokeIcon("DarAtelierSquare") {
            path(
                stroke = SolidColor(Color.Black),
                strokeLineWidth = 1.6f,
                strokeLineCap = StrokeCap.Butt,
                strokeLineJoin = StrokeJoin.Miter,
            ) {
                moveTo(4.5f, 19.5f)
                lineTo(4.5f, 4.5f)
                lineTo(19.5f, 19.5f)
                close()
            }
            path(
                stroke = SolidColor(Color.Black),
                strokeLineWidth = 1.5f,
                strokeLineCap = StrokeCap.Butt,
                strokeLineJoin = StrokeJoin.Miter,
            ) {
                moveTo(8f, 16f)
                lineTo(8f, 11.5f)
                lineTo(12.5f, 16f)
                close()
            }
        }
    }

    val EditorialSearch: ImageVector by lazy {
        architecturalStrokeIcon("DarEditorialSearch") {
            path(stroke = SolidColor(Color.Black), strokeLineWidth = 1.6f, strokeLineCap = StrokeCap.Butt) {
                // An arc whose start and end points are identical draws nothing, so this one ends
                // 0.01 units left of its start. With `isMoreThanHalf` and a positive sweep it runs
                // almost the full circle around (10.5, 10.5).
                moveTo(10.5f, 4f)
                arcTo(6.5f, 6.5f, 0f, isMoreThanHalf = true, isPositiveArc = true, 10.49f, 4f)
            }
            // The handle starts about 7.07 units from the lens centre, just beyond the 6.5 radius.
            // Its square cap reaches 0.8 units back along the diagonal into the lens stroke, so
            // the two parts touch.
            path(stroke = SolidColor(Color.Black), strokeLineWidth = 1.6f, strokeLineCap = StrokeCap.Square) {
                moveTo(15.5f, 15.5f)
                lineTo(20f, 20f)
            }
        }
    }

    /**
     * The outline runs from the bottom point (12, 19.5) up the left lobe to a dip at (12, 7.5),
     * then mirrors through the right lobe. Each left x and its right counterpart sum to 24.
     */
    val HeartOutline: ImageVector by lazy {
        architecturalStrokeIcon("DarHeartOutline") {
            path(
                stroke = SolidColor(Color.Black),
                strokeLineWidth = 1.6f,
                strokeLineCap = StrokeCap.Butt,
                strokeLineJoin = StrokeJoin.Miter,
            ) {
                moveTo(12f, 19.5f)
                lineTo(4.6f, 12.4f)
                curveTo(2.8f, 10.6f, 2.8f, 7.6f, 4.7f, 5.9f)
                curveTo(6.5f, 4.3f, 9.3f, 4.6f, 11f, 6.4f)
                lineTo(12f, 7.5f)
                lineTo(13f, 6.4f)
                curveTo(14.7f, 4.6f, 17.5f, 4.3f, 19.3f, 5.9f)
                curveTo(21.2f, 7.6f, 21.2f, 10.6f, 19.4f, 12.4f)
                close()
            }
        }
    }

    val HeartFilled: ImageVector by lazy {
        // These are the same nodes as `HeartOutline`. They are built first and then filled, so the
        // filled and outline states line up.
        val nodes = PathBuilder().apply {
            moveTo(12f, 19.5f)
            lineTo(4.6f, 12.4f)
            curveTo(2.8f, 10.6f, 2.8f, 7.6f, 4.7f, 5.9f)
            curveTo(6.5f, 4.3f, 9.3f, 4.6f, 11f, 6.4f)
            lineTo(12f, 7.5f)
            lineTo(13f, 6.4f)
            curveTo(14.7f, 4.6f, 17.5f, 4.3f, 19.3f, 5.9f)
            curveTo(21.2f, 7.6f, 21.2f, 10.6f, 19.4f, 12.4f)
            close()
        }.nodes
        val builder = ImageVector.Builder(
            name = "DarHeartFilled",
            defaultWidth = 24.dp,
            defaultHeight = 24.dp,
            viewportWidth = 24f,
            viewportHeight = 24f,
        )
        builder.addPath(
            pathData = nodes,
            pathFillType = PathFillType.NonZero,
            fill = SolidColor(Color.Black),
        )
        builder.build()
    }

    val ArrowForward: ImageVector by lazy {
        // `autoMirror` flips the arrow horizontally in right-to-left layouts.
        architecturalStrokeIcon("DarArrowForward", autoMirror = true) {
            path(
                stroke = SolidColor(Color.Black),
                strokeLineWidth = 1.6f,
                strokeLineCap = StrokeCap.Square,
                strokeLineJoin = StrokeJoin.Miter,
            ) {
                // The shaft stops at x 19, half a unit short of the tip at 19.5, and its square
                // cap adds 0.8. The shaft end therefore falls inside the mitered point instead of
                // poking past it. The chevron is a second subpath in the same path.
                moveTo(4.5f, 12f)
                lineTo(19f, 12f)
                moveTo(13.5f, 6.5f)
                lineTo(19.5f, 12f)
                lineTo(13.5f, 17.5f)
            }
        }
    }

    val ArrowBack: ImageVector by lazy {
        // This mirrors `ArrowForward` about x 12. With `autoMirror` it points right in
        // right-to-left layouts.
        architecturalStrokeIcon("DarArrowBack", autoMirror = true) {
            path(
                stroke = SolidColor(Color.Black),
                strokeLineWidth = 1.6f,
                strokeLineCap = StrokeCap.Square,
                strokeLineJoin = StrokeJoin.Miter,
            ) {
                moveTo(19.5f, 12f)
                lineTo(5f, 12f)
                moveTo(10.5f, 6.5f)
                lineTo(4.5f, 12f)
                lineTo(10.5f, 17.5f)
            }
        }
    }

    val AccountArch: ImageVector by lazy {
        architecturalStrokeIcon("DarAccountArch") {
            path(
                stroke = SolidColor(Color.Black),
                strokeLineWidth = 1.6f,
                strokeLineCap = StrokeCap.Square,
                strokeLineJoin = StrokeJoin.Miter,
            ) {
                // Uses the same near-closed arc technique as the search lens: the arc ends 0.01
                // units left of its start and traces a head circle of radius 3.2 centred at (12,
                // 7.7).
                moveTo(12f, 4.5f)
                arcTo(3.2f, 3.2f, 0f, isMoreThanHalf = true, isPositiveArc = true, 11.99f, 4.5f)
            }
            path(
                stroke = SolidColor(Color.Black),
                strokeLineWidth = 1.6f,
                strokeLineCap = StrokeCap.Square,
                strokeLineJoin = StrokeJoin.Miter,
            ) {
                moveTo(5f, 20f)
                lineTo(5f, 17.2f)
                // The shoulders rise from (5, 17.2) to a crest at (12, 13.8). Their control points
                // sit close to the sides, which gives square-ish shoulders rather than a round
                // dome.
                quadTo(5.8f, 13.8f, 12f, 13.8f)
                quadTo(18.2f, 13.8f, 19f, 17.2f)
                lineTo(19f, 20f)
            }
        }
    }

    /**
     * Ten vertices alternate between outer points and inner corners, and each left x and its right
     * counterpart sum to 24. The contour never crosses itself, so the `NonZero` fill covers the
     * whole star.
     */
    val StarFilled: ImageVector by lazy {
        val builder = ImageVector.Builder(
            name = "DarStarFilled",
            defaultWidth = 24.dp,
            defaultHeight = 24.dp,
            viewportWidth = 24f,
            viewportHeight = 24f,
        )
        builder.addPath(
            pathData = PathBuilder().apply {
                moveTo(12f, 2.8f)
                lineTo(14.43f, 8.65f)
                lineTo(20.75f, 9.16f)
                lineTo(15.94f, 13.28f)
                lineTo(17.41f, 19.44f)
                lineTo(12f, 16.14f)
                lineTo(6.59f, 19.44f)
                lineTo(8.06f, 13.28f)
                lineTo(3.25f, 9.16f)
                lineTo(9.57f, 8.65f)
                close()
            }.nodes,
            pathFillType = PathFillType.NonZero,
            fill = SolidColor(Color.Black),
        )
        builder.build()
    }

    /**
     * Returns a new `ImageVector` on each call. Paths added by `block` are drawn in the order they
     * are added, so later paths paint over earlier ones. `autoMirror` defaults to false.
     */
    private fun architecturalStrokeIcon(
        name: String,
        autoMirror: Boolean = false,
        block: ImageVector.Builder.() -> Unit,
    ): ImageVector =
        ImageVector.Builder(
            name = name,
            defaultWidth = 24.dp,
            defaultHeight = 24.dp,
            viewportWidth = 24f,
            viewportHeight = 24f,
            autoMirror = autoMirror,
        ).apply(block)
            .build()
}
