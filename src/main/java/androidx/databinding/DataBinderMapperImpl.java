package androidx.databinding;

/**
 * The mapper DataBindingUtil starts from. Data binding generates it per app: it hands layouts to
 * the app's own mapper, com.lorvolio.teacherapp.DataBinderMapperImpl.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        // Every layout lookup is handed to the app's own mapper.
        addMapper(new com.lorvolio.teacherapp.DataBinderMapperImpl());
    }
}
