/*
 * Reads a parsed response tree made of Java lists, KeyContainerDataModel, ListContainerDataModel
 * and FieldDataModel objects, where a key container acts as a matrix whose rows are list
 * containers of named fields. Callers can count items, classify them as scalar or matrix, and look
 * up values or names by position or name. Unhandled input types give an empty string, an empty map
 * or -1 rather than an exception. Errors are read from a leading container named ERROR. Warnings
 * come from a container named WARNING: AvRows gives its row count, and mwAvGet reads one row by
 * index, so indices passed to mwAvGet are expected to be below that count.
 */
package com.vector.ae.mwlib.util;

import com.vector.ae.mwlib.config.definition.ParameterDefinition;
import com.vector.ae.mwlib.model.FieldDataModel;
import com.vector.ae.mwlib.model.KeyContainerDataModel;
import com.vector.ae.mwlib.model.ListContainerDataModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Util {

    /**
     * Map keys under which mwGetError stores the code and the text of an ERROR container.
     */
    public static final String mwError_Code = "mtjson_code";
    public static final String mwError_Description = "mtjson_string";

    /**
     * Map keys under which mwAvGet stores the first and second field values of one warning row.
     */
    public static final String mwWarn_Code = "code";
    public static final String mwWarn_Description = "descripcion";

    /**
     * Labels returned by mwType; mwWARN is the container name that marks warning blocks in a
     * response list.
     */
    public static final String mwTYPE_E = "ESCALAR";
    public static final String mwTYPE_M = "MATRIZ";
    public static final String mwWARN = "WARNING";

    private Util() {
    }

    /**
     * A null list gives an empty map, and a repeated name keeps the value of its last definition.
     */
    public static Map<String, String> transformListParameterDefinitionToMap(final List<ParameterDefinition> parameterDefinitions) {
        final Map<String, String> result = new HashMap<String, String>();
        if (parameterDefinitions != null) {
            for (final ParameterDefinition parameterDefinition : parameterDefinitions) {
                result.put(parameterDefinition.getName(), parameterDefinition.getValue());
            }
            return result;
        } else {
            return result;
        }
    }

    public static int mwCount(Object data) {
        int intCount = 0;
        // For example, a list of three items where one is a list container named WARNING gives 3 -
        // 1 = 2.
        if (data instanceof List) {
            intCount = ((List) data).size();
            // a warning block in the response is not counted as data
            for (Object item : (List) data) {
                if (item instanceof ListContainerDataModel && mwWARN.equals(((ListContainerDataModel) item).getName())) {
                    intCount -= 1;
                }
            }
        } else if (data instanceof KeyContainerDataModel) {
            intCount = ((KeyContainerDataModel) data).size();
        } else if (data instanceof ListContainerDataModel) {
            intCount = ((ListContainerDataModel) data).size();
        }
        return intCount;
    }

    public static String mwType(Object data, int pos) {
        String mwResponse = "";
        // A field or list container passed directly is always scalar; other types not matched
        // below leave the result as an empty string.
        if (data instanceof FieldDataModel || data instanceof ListContainerDataModel) {
            mwResponse = mwTYPE_E;
        }
        // For a key container or ArrayList, the label depends on the element at pos rather than on
        // data itself. For example, an ArrayList whose element at pos is a KeyContainerDataModel
        // yields MATRIZ. A null element or an element of another type leaves the result unchanged.
        if (data instanceof KeyContainerDataModel || data instanceof ArrayList) {
            Object findData = null;
            if (data instanceof KeyContainerDataModel) {
                findData = ((KeyContainerDataModel) data).get(pos);
            }
            if (data instanceof ArrayList) {
                findData = ((ArrayList) data).get(pos);
            }

            if (findData != null && (findData instanceof FieldDataModel || findData instanceof ListContainerDataModel)) {
                mwResponse = mwTYPE_E;
            }
            if (findData != null && (findData instanceof KeyContainerDataModel || findData instanceof ArrayList)) {
                mwResponse = mwTYPE_M;
            }
        }
        return mwResponse;
    }

    public static Object mwGetByPos(Object data, int position) {
        Object mwResponse = null;
        if (data instanceof ListContainerDataModel) {
            // Only the list container case checks the position against the size. The element found
            // is cast to FieldDataModel and its value is returned, whereas an ArrayList returns
            // the element itself.
            if (((ListContainerDataModel) data).size() > position) {
                mwResponse = ((FieldDataModel) ((ListContainerDataModel) data).get(position)).getValue();
            }
        } else if (data instanceof ArrayList) {
            mwResponse = ((ArrayList) data).get(position);
        }

        return mwResponse;
    }

    public static int mwGetPosByName(Object data, String name) {
        // -1 means no child has that name or the type is not handled; with duplicate names the
        // first match wins because of the break.
        int intPosition = -1;
        if (data instanceof ListContainerDataModel) {
            ListContainerDataModel dataModelList = (ListContainerDataModel) data;
            for (int i = 0; dataModelList.size() > i; i++) {
                if (dataModelList.get(i).getName().equals(name)) {
                    intPosition = i;
                    break;
                }
            }
        } else if (data instanceof KeyContainerDataModel) {
            KeyContainerDataModel dataModelList = (KeyContainerDataModel) data;
            for (int i = 0; dataModelList.size() > i; i++) {
                if (dataModelList.get(i).getName().equals(name)) {
                    intPosition = i;
                    break;
                }
            }
        }
        return intPosition;
    }

    public static String mwGetNameByPos(Object data, int pos) {
        // An empty string is returned for a position at or past the end, and for any other input
        // type.
        String mwResponse = "";
        if (data instanceof ListContainerDataModel) {
            ListContainerDataModel dataModelList = (ListContainerDataModel) data;
            if (pos < dataModelList.size()) {
                mwResponse = dataModelList.get(pos).getName();
            }
        } else if (data instanceof KeyContainerDataModel) {
            KeyContainerDataModel dataModelList = (KeyContainerDataModel) data;
            if (pos < dataModelList.size()) {
                mwResponse = dataModelList.get(pos).getName();
            }
        }
        return mwResponse;
    }

    public static String mwGetByName(Object data, String name) {
        // In a list container, the first child with the given name supplies the value. A single
        // field compares only its own name. Anything else returns an empty string.
        String resp = "";
        if (data instanceof ListContainerDataModel) {
            ListContainerDataModel dataModelList = (ListContainerDataModel) data;
            for (int i = 0; dataModelList.size() > i; i++) {
                if (dataModelList.get(i).getName().equals(name)) {
                    resp = ((FieldDataModel) dataModelList.get(i)).getValue();
                    break;
                }
            }
        } else if (data instanceof FieldDataModel) {
            FieldDataModel fdm = (FieldDataModel) data;
            if (fdm.getName().equals(name)) {
                resp = fdm.getValue();
            }
        }
        return resp;
    }

    public static int mwRows(Object matriz) {
        // -1 marks a non-matrix input, so callers can tell it apart from 0 for a key container
        // with no rows.
        int intCount = -1;
        if (matriz instanceof KeyContainerDataModel) {
            intCount = ((KeyContainerDataModel) matriz).size();
        }
        return intCount;
    }

    public static int mwCols(Object matriz) {
        int intCount = -1;
        if (matriz instanceof KeyContainerDataModel) {
            KeyContainerDataModel response = (KeyContainerDataModel) matriz;
            // The column count comes from the first row only, and rows of other lengths are not
            // compared. With no rows, or when the first row is not a list container, the result
            // stays -1.
            if (response.size() > 0) {
                if (response.get(0) instanceof ListContainerDataModel) {
                    ListContainerDataModel row = (ListContainerDataModel) response.get(0);
                    intCount = row.size();
                }
            }
        }
        return intCount;
    }

    public static String mwGetMatriz(Object matriz, int row, int col) {
        String strResponse = "";
        // matriz is cast directly, so it must be a KeyContainerDataModel. Out-of-range indices
        // give an empty string: in a 2x3 matrix, row 1 and col 3 return "" because 3 is not below
        // 3.
        KeyContainerDataModel response = (KeyContainerDataModel) matriz;

        if (response.size() > 0) {
            if (response.size() > row) {
                Object container = response.get(row);
                if (container instanceof ListContainerDataModel) {
                    ListContainerDataModel dataModel = (ListContainerDataModel) container;
                    if (dataModel.size() > 0) {
                        if (dataModel.size() > col) {
                            strResponse = ((FieldDataModel) dataModel.get(col)).getValue();
                        }
                    }
                }
            }
        }
        return strResponse;
    }

    public static List<String> mwGetHeaderMatriz(Object matriz, int col) {
        List<String> mwResponse = new ArrayList<String>();
        KeyContainerDataModel response = (KeyContainerDataModel) matriz;

        if (response.size() > 0) {
            // col selects a container of the key container, and the result lists that container's
            // field names in order. For example, col 0 gives the first row's field names, which
            // can serve as column headers.
            Object container = response.get(col);
            if (container instanceof ListContainerDataModel) {
                ListContainerDataModel dataModel = (ListContainerDataModel) container;
                for (int j = 0; dataModel.size() > j; j++) {
                    mwResponse.add(((FieldDataModel) dataModel.get(j)).getName());
                }
            }
        }
        return mwResponse;
    }

    public static Map<String, String> mwGetError(Object response) {
        Map<String, String> mwMessage = new LinkedHashMap<String, String>();
        // Only the first element is inspected. If it is a list container named ERROR, its children
        // at 0 and 1 are read as the code and the description; otherwise the map stays empty.
        if (response instanceof List) {
            List<?> data = (List<?>) response;
            if (data.size() > 0) {
                if (data.get(0) instanceof ListContainerDataModel) {
                    ListContainerDataModel dataModel = (ListContainerDataModel) data.get(0);
                    if (dataModel.getName().equals("ERROR")) {
                        FieldDataModel result = (FieldDataModel) dataModel.get(0);
                        mwMessage.put(mwError_Code, result.getValue());
                        result = (FieldDataModel) dataModel.get(1);
                        mwMessage.put(mwError_Description, result.getValue());
                    }
                }
            }
        }
        return mwMessage;
    }

    public static Map<String, String> mwAvGet(Object response, int rows) {
        Map<String, String> mwMessage = new LinkedHashMap<String, String>();
        if (response instanceof List) {
            List<?> data = (List<?>) response;
            if (data.size() > 0) {
                // Every WARNING container in the list is read with the same rows index. When there
                // is more than one, the later container overwrites both map entries, since the
                // keys are fixed.
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i) instanceof ListContainerDataModel) {
                        ListContainerDataModel dataModel = (ListContainerDataModel) data.get(i);
                        if (dataModel.getName().equals(mwWARN)) {
                            if (dataModel.size() > 0) {
                                // The warning row at index rows must itself be a list container,
                                // with the code at child 0 and the description at child 1.
                                ListContainerDataModel dm = (ListContainerDataModel) dataModel.get(rows);
                                FieldDataModel result = (FieldDataModel) dm.get(0);
                                mwMessage.put(mwWarn_Code, result.getValue());
                                result = (FieldDataModel) dm.get(1);
                                mwMessage.put(mwWarn_Description, result.getValue());
                            }
                        }
                    }
                }
            }
        }
        return mwMessage;
    }

    public static int AvRows(Object response) {
        // The count comes from the last WARNING container found, because each match overwrites
        // rows. It stays 0 when the input is not a list or holds no such container.
        int rows = 0;
        if (response instanceof List) {
            List<?> data = (List<?>) response;
            if (data.size() > 0) {
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i) instanceof ListContainerDataModel) {
                        ListContainerDataModel dataModel = (ListContainerDataModel) data.get(i);
                        if (dataModel.getName().equals(mwWARN)) {
                            rows = dataModel.size();
                        }
                    }
                }
            }
        }
        return rows;
    }
}
